/*
 * Carries a player id, a type and a count, set together or all left zero.
 */
package com.zaltatro.ktv.android.zone.event;

public class VideoCountEvent {
	public long playerId;
	public int type;
	public int count;

	public VideoCountEvent() {
	}

	public VideoCountEvent(long playerId, int type, int count) {
		this.playerId = playerId;
		this.type = type;
		this.count = count;
	}
}
