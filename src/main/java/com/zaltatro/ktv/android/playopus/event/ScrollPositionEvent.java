/*
 * Event carrying a list position as an item index and an offset, both ints set by the constructor.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class ScrollPositionEvent extends BaseEvent {
	public int index;
	public int offset;

	public ScrollPositionEvent(int index, int offset) {
		this.index = index;
		this.offset = offset;
	}
}
