// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.FollowProtocol (the host app is not part of this project).
package com.zaltatro.common.userCenter.protocol;

public class FollowProtocol {
	public FollowProtocol() {
	}

	public com.zaltatro.common.userCenter.FollowResult follow(int value, int value2) {
		return OtherUserInfoProtocol.follow(value2, true);
	}

	public com.zaltatro.common.userCenter.FollowResult request(int value, java.lang.Integer integer) {
		return OtherUserInfoProtocol.follow(integer, true);
	}

	public com.zaltatro.common.userCenter.FollowResult request(int value, int value2) {
		return OtherUserInfoProtocol.follow(value2, true);
	}
}
