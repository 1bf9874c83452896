package com.zaltatro.ktv.android.common.refresh;

/**
 * A tab of a pull-to-refresh container: the container reloads it, scrolls it to the top and
 * tells it when it is shown.
 */
public interface RefreshableTab {

	/** Reloads the tab from its first page; the callback hears when the load has finished. */
	void setCallback(RefreshCallback callback);

	/** The tab's list goes back to its top. */
	void scrollToTop3();

	/** The tab was shown to (true) or hidden from (false) the user. */
	void onUserVisibilityChanged(boolean visible);
}
