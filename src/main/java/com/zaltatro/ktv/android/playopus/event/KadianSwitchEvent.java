package com.zaltatro.ktv.android.playopus.event;

/**
 * Kadian mode switched on or off.
 */
public class KadianSwitchEvent {
	public boolean on;

	public KadianSwitchEvent(boolean on) {
		this.on = on;
	}
}
