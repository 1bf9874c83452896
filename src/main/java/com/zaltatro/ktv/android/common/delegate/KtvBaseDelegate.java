package com.zaltatro.ktv.android.common.delegate;

import android.content.Context;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * A {@link BaseDelegate} of a module screen.
 */
public class KtvBaseDelegate extends BaseDelegate {

	/** True once the delegate's work ended: events and late results are then dropped. */
	protected boolean pageIndex;
	/** True while the delegate's screen is there (until its work ends). */
	protected boolean contentView = true;
	/** The screen's activity, under the name some delegates use. */
	protected android.app.Activity emptyView;

	public KtvBaseDelegate(KtvBaseFragment fragment) {
		super(fragment);
		emptyView = activity;
	}

	public KtvBaseDelegate(Context context) {
		super(context);
		emptyView = activity;
	}

	/** True while the screen is hidden (paused): animations and refreshes wait. */
	protected boolean isHidden;

	@Override
	public void onResume() {
		super.onResume();
		isHidden = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		isHidden = true;
	}

	@Override
	public void release() {
		super.release();
		pageIndex = true;
		contentView = false;
	}
}
