package com.zaltatro.ktv.delegate;

import android.app.Activity;

/**
 * Base of the module's controllers that work for an activity (not for one screen's view): they keep
 * the activity they show their dialogs in.
 */
public abstract class KtvDelegate {

	protected Activity activity;

	public Activity getActivity() {
		return activity;
	}
}
