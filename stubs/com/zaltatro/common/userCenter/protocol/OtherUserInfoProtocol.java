// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol (the host app is not part of this project).
package com.zaltatro.common.userCenter.protocol;

public class OtherUserInfoProtocol {
	public OtherUserInfoProtocol() {
	}

	public com.zaltatro.common.userCenter.UserInfo request(int value, int value2, int value3) {
		return null;
	}
}
