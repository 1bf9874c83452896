package com.zaltatro.ktv.android.record.view;

import android.view.View;

/**
 * Reports a change of the current view or position in a list of items.
 */
public interface ItemChangeListener {
	public void onViewChanged(View targetView, int currentPosition);
	public void onPositionChanged(int currentPosition,int itemPosition);
}
