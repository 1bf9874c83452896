/*
 * Wraps a StaggeredGridView in the pull-to-refresh base; createRefreshableView makes the grid from
 * the layout's attributes, so column and spacing settings written on this tag reach the grid.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.ktv.android.common.widget.staggered.StaggeredGridView;

/**
 * Pull-to-refresh around a {@link StaggeredGridView}; the grid takes its attributes from the layout.
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshAdapterViewBase<StaggeredGridView> {

	public PullToRefreshStaggeredGridView(Context context) {
		super(context);
	}

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		StaggeredGridView grid = new StaggeredGridView(context, attrs);
		// The grid reads android:id from the same attributes as the wrapper; setting NO_ID stops
		// two views sharing that id, so findViewById and saved state resolve to the wrapper.
		grid.setId(View.NO_ID);
		return grid;
	}
}
