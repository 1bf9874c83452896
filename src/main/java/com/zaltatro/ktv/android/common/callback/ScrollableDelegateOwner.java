package com.zaltatro.ktv.android.common.callback;

/**
 * A tab inside a pull-to-refresh scrollable layout: it is given the {@link ScrollableDelegate} to
 * tell when its refresh is done.
 */
public interface ScrollableDelegateOwner {

	void setScrollableDelegate(ScrollableDelegate scrollableDelegate);
}
