// Stand-in for the host app's com.zaltatro.common.flutter.helper.PageDurationTracker (the host app is not part of this project).
package com.zaltatro.common.flutter.helper;

public class PageDurationTracker {
	public PageDurationTracker() {
	}

	public void stop() {
	}

	public void start() {
	}
}
