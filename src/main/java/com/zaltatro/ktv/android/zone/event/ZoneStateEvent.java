/*
 * Carries a player id, a type, a count and a message string, all set by the four-argument
 * constructor.
 */
package com.zaltatro.ktv.android.zone.event;

public class ZoneStateEvent {
	public long playerId;
	public int type;
	public int count;
	public String message;

	public ZoneStateEvent() {
	}

	public ZoneStateEvent(long playerId, int type, int count, String message) {
		this.playerId = playerId;
		this.type = type;
		this.count = count;
		this.message = message;
	}
}
