// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.UserInfoProtocol (the host app is not part of this project).
// Answers as GuestUserInfoProtocol does, from the host's user centre.
package com.zaltatro.common.userCenter.protocol;

public class UserInfoProtocol {
	public static com.zaltatro.common.userCenter.GuestUserInfoEntity getGuestUserInfo(long value) {
		return GuestUserInfoProtocol.getUserInfo((int) value);
	}
}
