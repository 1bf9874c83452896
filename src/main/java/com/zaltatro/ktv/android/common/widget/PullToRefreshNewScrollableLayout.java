package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

/**
 * Pull-to-refresh around a {@link KtvScrollableLayout}: a pull from the top is possible while the
 * layout is scrolled to its top and the current tab's list is at its top too.
 */
public class PullToRefreshNewScrollableLayout extends PullToRefreshBase<KtvScrollableLayout> {

	public PullToRefreshNewScrollableLayout(Context context) {
		super(context);
	}

	public PullToRefreshNewScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshNewScrollableLayout(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected KtvScrollableLayout createRefreshableView(Context context, AttributeSet attrs) {
		KtvScrollableLayout layout = new KtvScrollableLayout(context, attrs);
		layout.setOrientation(VERTICAL);
		return layout;
	}

	@Override
	protected boolean isReadyForPullStart() {
		KtvScrollableLayout layout = getRefreshableView();
		return layout != null && layout.getScrollY() <= 0 && layout.getHelper().isTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return false;
	}

	/** Drops every refresh listener (the screen is going away). */
	public void cleanAllOnRefreshListener() {
		mOnRefreshListener = null;
		mOnRefreshListener2 = null;
	}
}
