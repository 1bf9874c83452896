// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.FriendListProtocol (the host app is not part of this project).
package com.zaltatro.common.userCenter.protocol;

public class FriendListProtocol {
	public FriendListProtocol() {
	}

	/** The signed-in user's friends: the players followed. */
	public com.zaltatro.common.userCenter.FriendListResult request(int value, int value2) {
		return new com.zaltatro.common.userCenter.FriendListResult(OtherUserInfoProtocol.followed());
	}
}
