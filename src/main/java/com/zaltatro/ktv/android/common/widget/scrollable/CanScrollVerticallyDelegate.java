package com.zaltatro.ktv.android.common.widget.scrollable;

/**
 * Tells a scrolling container whether the content inside can still scroll in a direction
 * (negative: up, positive: down), so it knows when to scroll itself instead.
 */
public interface CanScrollVerticallyDelegate {

	boolean canScrollVertically(int direction);
}
