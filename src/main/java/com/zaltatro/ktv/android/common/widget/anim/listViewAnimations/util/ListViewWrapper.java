package com.zaltatro.ktv.android.common.widget.anim.listViewAnimations.util;

import android.view.View;
import android.widget.ListAdapter;

/**
 * The list view an animating adapter works on, seen through the few calls it needs.
 */
public interface ListViewWrapper {

	int getPositionForView(View view);

	int getHeaderViewsCount();

	int getChildCount();

	View getChildAt(int index);

	int getFirstVisiblePosition();

	int getLastVisiblePosition();

	ListAdapter getAdapter();
}
