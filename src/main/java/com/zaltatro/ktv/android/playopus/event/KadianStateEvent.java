package com.zaltatro.ktv.android.playopus.event;

/**
 * Whether the kadian (clip) mode is available for the opus.
 */
public class KadianStateEvent {
	public boolean available;

	public KadianStateEvent() {
	}

	public KadianStateEvent(boolean available) {
		this.available = available;
	}
}
