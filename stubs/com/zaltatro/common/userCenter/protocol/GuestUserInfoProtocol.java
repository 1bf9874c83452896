// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.GuestUserInfoProtocol (the host app is not part of this project).
package com.zaltatro.common.userCenter.protocol;

public class GuestUserInfoProtocol {
	public static com.zaltatro.common.userCenter.GuestUserInfoEntity getUserInfo(int value) {
		return null;
	}

	public static com.zaltatro.common.userCenter.GuestUserInfoEntity getUserInfo(java.lang.Integer integer) {
		return null;
	}
}
