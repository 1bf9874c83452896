// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.GuestUserInfoProtocol (the host app is not part of this project).
// Answers from the host's user centre (OtherUserInfoProtocol): the player's info, or a failure (status 0) for an unknown player.
package com.zaltatro.common.userCenter.protocol;

public class GuestUserInfoProtocol {
	public static com.zaltatro.common.userCenter.GuestUserInfoEntity getUserInfo(int value) {
		return new com.zaltatro.common.userCenter.GuestUserInfoEntity(OtherUserInfoProtocol.known(value));
	}

	public static com.zaltatro.common.userCenter.GuestUserInfoEntity getUserInfo(java.lang.Integer integer) {
		return getUserInfo(integer.intValue());
	}
}
