// Stand-in for the host app's pull-to-refresh overscroll helper (the host app is not part of this project).
package com.zaltatro.common.widget.listview.extra;

public final class OverscrollHelper {

	/** Hands an over-scroll of the refreshable view to its container; the stand-in draws no pull. */
	public static void a(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
			int scrollRange, boolean isTouchEvent) {
	}
}
