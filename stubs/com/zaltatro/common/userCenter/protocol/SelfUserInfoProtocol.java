// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.SelfUserInfoProtocol (the host app is not part of this project).
package com.zaltatro.common.userCenter.protocol;

public class SelfUserInfoProtocol {
	public SelfUserInfoProtocol() {
	}

	public com.zaltatro.common.userCenter.UserInfo request(int value, int value2) {
		return null;
	}
}
