package com.zaltatro.ktv.android.playopus.event;

/**
 * The current opus of the list changed.
 */
public class OpusChangedEvent {
	public int index;

	public OpusChangedEvent() {
	}

	public OpusChangedEvent(int index) {
		this.index = index;
	}
}
