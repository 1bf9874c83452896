/*
 * Navigates to the zone home screen for the logged-in player. It reuses a ZoneHomeFragment that is
 * already added, or starts a new one.
 */
package com.zaltatro.ktv.android.common.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.base.MainFragmentContainer;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment;

import java.util.List;

public class ZoneNavigator2
{
	public static void showZoneTab(MainFragmentContainer frament)
	{
		// Switches the container to tab index 2, then pops back to the container fragment.
		frament.switchToTab(2);
		FragmentLauncher.backToFragment(MainFragmentContainer.class, null);
	}

	public static void openZoneHome(Activity activity)
	{
		// The current account's player id and comeFrom 2 are passed in both branches.
		Bundle bundle = new Bundle();
		int zonePlayerId = AccountManager.getPlayerId();
		bundle.putInt("zone_player_id", zonePlayerId);
		bundle.putInt("comeFrom", 2);

		boolean existZonaHomeFragment = false;

		// A null activity, or one that is not an AbsFrameworkActivity, skips the search, so a new
		// fragment is started.
		if(activity != null && activity instanceof AbsFrameworkActivity) {

			AbsFrameworkActivity baseActivity = (AbsFrameworkActivity)activity;

			List<Fragment> list = baseActivity.getAddedFragments();

			for (Fragment fragment : list) {

				if (fragment != null && fragment instanceof ZoneHomeFragment) {
					existZonaHomeFragment = true;
					break;
				}

			}

		}

		if(existZonaHomeFragment) {

			FragmentLauncher.backToFragment(ZoneHomeFragment.class, bundle);
			
		} else {
			
			// Only a newly started fragment gets the replace_open_fragment flag.
			bundle.putBoolean("replace_open_fragment", true);
			FragmentLauncher.startFragment(ZoneHomeFragment.class, bundle, true, true, false);
			
		}
		
	}
}
