package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A grid layout for the module's menus: it survives the adapter changing under a running layout
 * (the rows are then laid out again on the next pass instead of failing).
 */
public class KtvGridLayoutManager extends GridLayoutManager {

	public KtvGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			// the data changed during this layout; the next layout pass shows it
		}
	}
}
