package com.zaltatro.ktv.android.common.delegate;

import android.app.Activity;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * A part of a screen that works on its own views (a card, a panel) and is not driven through the
 * screen's life cycle: it keeps its screen and the screen's activity.
 */
public class KtvDelegate {

	protected KtvBaseFragment fragment;
	/** The screen's activity (null while the screen is not attached). */
	protected Activity context;

	public KtvDelegate(KtvBaseFragment fragment) {
		this.fragment = fragment;
		this.context = fragment == null ? null : fragment.getActivity();
	}

	public KtvBaseFragment getFragment() {
		return fragment;
	}

	public Activity getActivity() {
		return context;
	}

	/** The part's screen goes: a part that holds something lets it go here. */
	public void destroy() {
	}
}
