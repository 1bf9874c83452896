/*
 * Names a player id, zero if the empty constructor is used.
 */
package com.zaltatro.ktv.android.zone.event;

public class ZoneRefreshEvent {
	public long playerId;

	public ZoneRefreshEvent() {
	}

	public ZoneRefreshEvent(long playerId) {
		this.playerId = playerId;
	}
}
