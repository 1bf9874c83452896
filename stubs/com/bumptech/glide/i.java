// Stand-in for the list scroll listener that the app's own Glide build carried (ProGuard name kept,
// as for host classes): Glide 3.7.0 as served has no class that takes a RequestManager and listens
// to a list's scrolling. Image requests pause while the list flings and resume otherwise.
package com.bumptech.glide;

import android.widget.AbsListView;

public class i implements AbsListView.OnScrollListener {

	private final RequestManager requestManager;

	public i(RequestManager requestManager) {
		this.requestManager = requestManager;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (requestManager == null) {
			return;
		}
		if (scrollState == SCROLL_STATE_FLING) {
			requestManager.pauseRequests();
		} else {
			requestManager.resumeRequests();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
