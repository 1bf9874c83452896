package com.zaltatro.ktv.android.common.callback;

/**
 * The screen that holds a pull-to-refresh scrollable layout: a tab that refreshed its data tells
 * it to stop the refresh spinner.
 */
public interface ScrollableDelegate {

	void stopRefreshing();
}
