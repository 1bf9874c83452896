package com.zaltatro.ktv.android.playopus.event;

/**
 * Posted when enough of the opus at index is buffered to play.
 */
public class BufferEnoughEvent {
	public int index;

	public BufferEnoughEvent() {
	}

	public BufferEnoughEvent(int index) {
		this.index = index;
	}
}
