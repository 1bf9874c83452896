// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.SelfUserInfoProtocol (the host app is not part of this project).
package com.zaltatro.common.userCenter.protocol;

/** The signed-in user's own info, from the same stand-in user centre as {@link OtherUserInfoProtocol}. */
public class SelfUserInfoProtocol {
	public SelfUserInfoProtocol() {
	}

	public com.zaltatro.common.userCenter.UserInfo request(int value, int value2) {
		return OtherUserInfoProtocol.known((int) com.zaltatro.common.environment.EnvironmentHelper.getUserId());
	}
}
