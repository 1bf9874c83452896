// Stand-in for the host app's com.zaltatro.android.netmusic.discovery.ui.DiscoveryScrollListener (the host app is not part of this project).
package com.zaltatro.android.netmusic.discovery.ui;

public interface DiscoveryScrollListener {
	default void onScrollStateChanged(android.widget.AbsListView absListView, int value) {
	}

	default void onScroll(android.widget.AbsListView absListView, int value, int value2, int value3) {
	}
}
