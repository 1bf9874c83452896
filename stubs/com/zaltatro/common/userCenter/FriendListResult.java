// Stand-in for the host app's com.zaltatro.common.userCenter.FriendListResult (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class FriendListResult {
	public java.util.ArrayList<com.zaltatro.common.userCenter.FriendItem> getFriendList() {
		return new java.util.ArrayList<>();
	}
}
