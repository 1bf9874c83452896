// Stand-in for the host app's com.zaltatro.common.userCenter.FollowUser (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class FollowUser {
	private final int userId;

	FollowUser(int userId) {
		this.userId = userId;
	}

	public int getUserId() {
		return userId;
	}
}
