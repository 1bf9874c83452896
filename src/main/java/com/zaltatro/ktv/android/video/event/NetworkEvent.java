/*
 * Event value object; the no-argument constructor leaves connected at its default false.
 */
package com.zaltatro.ktv.android.video.event;

/**
 * Network connected or lost.
 */
public class NetworkEvent {
	public boolean connected;

	public NetworkEvent() {
	}

	public NetworkEvent(boolean connected) {
		this.connected = connected;
	}
}
