/*
 * Carries a player id with a type and a count; the empty constructor leaves all three zero.
 */
package com.zaltatro.ktv.android.zone.entity;

public class UserInfoEvent {
	public long playerId;
	public int type;
	public int count;

	public UserInfoEvent() {
	}

	public UserInfoEvent(long playerId, int type, int count) {
		this.playerId = playerId;
		this.type = type;
		this.count = count;
	}
}
