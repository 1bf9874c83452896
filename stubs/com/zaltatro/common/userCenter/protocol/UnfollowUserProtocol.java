// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.UnfollowUserProtocol (the host app is not part of this project).
package com.zaltatro.common.userCenter.protocol;

public class UnfollowUserProtocol {
	public UnfollowUserProtocol() {
	}

	public com.zaltatro.common.userCenter.UserCenterResponse request(int value, java.lang.Integer integer) {
		return null;
	}

	public com.zaltatro.common.userCenter.UserCenterResponse request(int value, int value2) {
		return null;
	}
}
