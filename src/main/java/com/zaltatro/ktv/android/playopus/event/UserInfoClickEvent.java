package com.zaltatro.ktv.android.playopus.event;

/**
 * The user info of a player was tapped.
 */
public class UserInfoClickEvent {
	public int userId;
	public int type;

	public UserInfoClickEvent(int userId, int type) {
		this.userId = userId;
		this.type = type;
	}
}
