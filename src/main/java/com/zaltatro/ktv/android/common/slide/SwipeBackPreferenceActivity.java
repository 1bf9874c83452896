/*
 * Preference activity that hands its swipe-back behaviour to a SwipeBackHelper. onCreate builds
 * and initialises the helper and lets the whole area start a swipe, onPostCreate attaches it, and
 * findViewById also looks in the helper's layout.
 */
package com.zaltatro.ktv.android.common.slide;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

public class SwipeBackPreferenceActivity extends PreferenceActivity {
	private SwipeBackHelper helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new SwipeBackHelper(this);
		helper.init();
		getSwipeBackLayout().setAllAreaCanScroll(true);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		helper.attach();
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		// helper stays null until onCreate assigns it, so any lookup made before then returns the
		// plain result.
		if (v == null && helper != null) {
			return helper.findViewInLayout(id);
		}
		return v;
	}

	public SwipeBackLayoutKtv getSwipeBackLayout() {
		return helper.getSwipeBackLayout();
	}
}
