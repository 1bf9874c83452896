// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.UnfollowUserProtocol (the host app is not part of this project).
package com.zaltatro.common.userCenter.protocol;

public class UnfollowUserProtocol {
	public UnfollowUserProtocol() {
	}

	public com.zaltatro.common.userCenter.UserCenterResponse request(int value, int value2) {
		return OtherUserInfoProtocol.follow(value2, false);
	}
}
