// Stand-in for the host app's com.zaltatro.common.userCenter.UserLoginEvent (the host app is not part of this project).
package com.zaltatro.common.userCenter;

/** The event a relation change (a blacklist, say) posts: the player it concerns and the relation, kept as given. */
public class UserLoginEvent {
	private final int userId;
	private final int relation;

	public UserLoginEvent(int value, int value2) {
		this.userId = value;
		this.relation = value2;
	}

	public int getUserId() {
		return userId;
	}
}
