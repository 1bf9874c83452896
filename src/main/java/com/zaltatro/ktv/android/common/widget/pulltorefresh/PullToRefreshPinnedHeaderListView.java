/*
 * Wraps a PinnedHeaderListView in the pull-to-refresh base; createRefreshableView builds the list
 * from the context and layout attributes it is given, and that list is the view the pull gestures
 * act on.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.ktv.android.common.widget.pinnedHeaderListView.PinnedHeaderListView;

/**
 * Pull-to-refresh around a {@link PinnedHeaderListView}.
 */
public class PullToRefreshPinnedHeaderListView extends PullToRefreshAdapterViewBase<PinnedHeaderListView> {

	public PullToRefreshPinnedHeaderListView(Context context) {
		super(context);
	}

	public PullToRefreshPinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected PinnedHeaderListView createRefreshableView(Context context, AttributeSet attrs) {
		PinnedHeaderListView list = new PinnedHeaderListView(context, attrs);
		// Built from the wrapper's own attributes, the list would carry the wrapper's android:id
		// too; clearing it keeps that id unique to the wrapper for lookups and for saved view
		// state.
		list.setId(View.NO_ID);
		return list;
	}
}
