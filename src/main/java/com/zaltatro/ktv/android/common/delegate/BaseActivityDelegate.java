package com.zaltatro.ktv.android.common.delegate;

import android.app.Activity;
import android.content.res.Resources;

/**
 * A part of an activity's screen that works with the activity's window.
 */
public class BaseActivityDelegate {

	protected Activity activity;

	public BaseActivityDelegate(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	/** Height of the system status bar in pixels; 0 when the system does not say. */
	protected int getStatusBarHeight() {
		Resources res = activity == null ? Resources.getSystem() : activity.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/**
	 * How much of a window of the given height must be hidden before it counts as covered by the
	 * soft keyboard (a quarter of it), so that bars of the system do not count.
	 */
	protected int getKeyboardThreshold(int windowHeight) {
		return windowHeight / 4;
	}
}
