/*
 * Carries only a player id, zero when built empty.
 */
package com.zaltatro.ktv.android.zone.event;

public class ZoneEmptyEvent {
	public long playerId;

	public ZoneEmptyEvent() {
	}

	public ZoneEmptyEvent(long playerId) {
		this.playerId = playerId;
	}
}
