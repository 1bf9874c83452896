// Stand-in for the host app's PageTracker (the host app is not part of this project).
package com.zaltatro.common.base.page;

public class PageTracker {

	public static int getPageId(Object obj) {
		return 0;
	}

	public static long getTimestamp(Object obj) {
		return 0;
	}
}
