package com.zaltatro.ktv.android.playopus.event;

/**
 * The opus at index is prepared.
 */
public class OpusPreparedEvent {
	public int index;
	public int state;

	public OpusPreparedEvent() {
	}

	public OpusPreparedEvent(int index, int state) {
		this.index = index;
		this.state = state;
	}
}
