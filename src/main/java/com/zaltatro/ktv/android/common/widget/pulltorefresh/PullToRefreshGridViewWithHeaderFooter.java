/*
 * Wraps a GridViewWithHeaderAndFooter in the pull-to-refresh base, which supplies the pull
 * handling; this class only says which scrolling view sits inside, built by createRefreshableView
 * from the context and layout attributes it is handed.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.ktv.android.common.widget.GridViewWithHeaderAndFooter;

/**
 * Pull-to-refresh around a {@link GridViewWithHeaderAndFooter}.
 */
public class PullToRefreshGridViewWithHeaderFooter extends PullToRefreshAdapterViewBase<GridViewWithHeaderAndFooter> {

	public PullToRefreshGridViewWithHeaderFooter(Context context) {
		super(context);
	}

	public PullToRefreshGridViewWithHeaderFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
		GridViewWithHeaderAndFooter grid = new GridViewWithHeaderAndFooter(context, attrs);
		// The grid is built from the same attributes, so it would also take this layout's
		// android:id; clearing it leaves that id on the wrapper alone, so id lookups and saved
		// view state never meet two views with one id.
		grid.setId(View.NO_ID);
		return grid;
	}
}
