// Stand-in for the host app's com.zaltatro.common.userCenter.FollowList (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class FollowList {
	private final java.util.List<com.zaltatro.common.userCenter.FollowUser> users = new java.util.ArrayList<>();

	/** The followed players the user centre answered with. */
	public FollowList(java.util.List<UserInfo> followed) {
		for (UserInfo info : followed) {
			users.add(new FollowUser(info.getUserId()));
		}
	}

	public java.util.List<com.zaltatro.common.userCenter.FollowUser> getUsers() {
		return users;
	}
}
