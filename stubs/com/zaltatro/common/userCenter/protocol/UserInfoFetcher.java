// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.UserInfoFetcher (the host app is not part of this project).
package com.zaltatro.common.userCenter.protocol;

public class UserInfoFetcher {
	public UserInfoFetcher() {
	}

	/** Follows: the module's live follow protocol sends it for a player the user does not follow. */
	public com.zaltatro.common.userCenter.UserRelationResult fetch(int value, int value2) {
		return OtherUserInfoProtocol.follow(value2, true);
	}
}
