// Stand-in for the host app's com.zaltatro.common.userCenter.FollowList (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class FollowList {
	public java.util.List<com.zaltatro.common.userCenter.FollowUser> getUsers() {
		return new java.util.ArrayList<>();
	}
}
