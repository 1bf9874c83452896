/*
 * Carries a count with its player id and type, all zero when built empty.
 */
package com.zaltatro.ktv.android.zone.event;

public class OpusCountEvent {
	public long playerId;
	public int type;
	public int count;

	public OpusCountEvent() {
	}

	public OpusCountEvent(long playerId, int type, int count) {
		this.playerId = playerId;
		this.type = type;
		this.count = count;
	}
}
