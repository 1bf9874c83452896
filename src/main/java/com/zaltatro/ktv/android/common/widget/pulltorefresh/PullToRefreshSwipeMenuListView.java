/*
 * Wraps a SwipeMenuListView in the pull-to-refresh base; createRefreshableView builds the list
 * from the context and layout attributes it gets, and the base's pull handling acts on that list.
 */
package com.zaltatro.ktv.android.common.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.widget.listview.extra.PullToRefreshAdapterViewBase;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenuListView;

/**
 * Pull-to-refresh around a {@link SwipeMenuListView} (rows that slide open a menu).
 */
public class PullToRefreshSwipeMenuListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

	public PullToRefreshSwipeMenuListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeMenuListView list = new SwipeMenuListView(context, attrs);
		// The list is built from the wrapper's attributes and would copy its android:id; clearing
		// it keeps id lookups and saved view state pointing at the wrapper only.
		list.setId(View.NO_ID);
		return list;
	}
}
