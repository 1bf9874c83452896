// Stand-in for the host app's com.zaltatro.android.netmusic.discovery.ui.DiscoveryScrollListener (the host app is not part of this project).
package com.zaltatro.android.netmusic.discovery.ui;

/** The host's list scroll listener: subclasses override what they need and call super. */
public class DiscoveryScrollListener implements android.widget.AbsListView.OnScrollListener {

	@Override
	public void onScrollStateChanged(android.widget.AbsListView absListView, int value) {
	}

	@Override
	public void onScroll(android.widget.AbsListView absListView, int value, int value2, int value3) {
	}
}
