package com.zaltatro.ktv.android.playopus.event;

/**
 * Play progress state (1 started, 2 finished).
 */
public class PlayProgressEvent {
	public int state;

	public PlayProgressEvent(int state) {
		this.state = state;
	}
}
