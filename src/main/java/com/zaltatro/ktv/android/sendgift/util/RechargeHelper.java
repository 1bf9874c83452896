package com.zaltatro.ktv.android.sendgift.util;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.sendgift.MyPropertyFragment;

/**
 * Opens the user's property page (recharge) on a tab: 0 beans, 1 coins. The source names the
 * page it was opened from, for the statistics.
 */
public class RechargeHelper {

	public static void startRecharge(Activity activity, String source, int tabIndex) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("extra_portal", source);
		bundle.putInt(MyPropertyFragment.TAB_INDEX_KEY, tabIndex);
		FragmentLauncher.startFragment(MyPropertyFragment.class, bundle);
	}
}
