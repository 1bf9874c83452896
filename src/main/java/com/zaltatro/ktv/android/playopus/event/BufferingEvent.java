package com.zaltatro.ktv.android.playopus.event;

/**
 * Posted while the opus at index is buffering.
 */
public class BufferingEvent {
	public int index;

	public BufferingEvent() {
	}

	public BufferingEvent(int index) {
		this.index = index;
	}
}
