package com.zaltatro.ktv.android.main.activity;

/**
 * Marks a page shown as a tab of the module's main page.
 */
public interface MainTabPage {
	/** The main page's pager moved to another tab. */
	default void onPageChanged(int position) {
	}

	/** The main page was pulled down to refresh while this tab is shown. */
	default void onRefresh(com.zaltatro.common.widget.listview.extra.PullToRefreshBase<com.zaltatro.ktv.android.common.widget.KtvScrollableLayout> refreshView) {
	}

	/** Whether the tab reports itself as the one shown. */
	default boolean isCurrentlyVisible() {
		return false;
	}

	/** The tab was tapped again: back to its top and reload. */
	default void scrollToTopAndReload() {
	}
}
