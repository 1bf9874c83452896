// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.FollowUserRequest (the host app is not part of this project).
package com.zaltatro.common.userCenter.protocol;

public class FollowUserRequest {
	public FollowUserRequest() {
	}

	public com.zaltatro.common.userCenter.FollowResult follow(int value, java.lang.Integer integer) {
		return OtherUserInfoProtocol.follow(integer, true);
	}

	public com.zaltatro.common.userCenter.FollowResult request(int value, java.lang.Integer integer) {
		return OtherUserInfoProtocol.follow(integer, true);
	}
}
