// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.UserRelationRequest (the host app is not part of this project).
package com.zaltatro.common.userCenter.protocol;

public class UserRelationRequest {
	public UserRelationRequest() {
	}

	/** Unfollows: the module's live follow protocol sends it for a player the user follows. */
	public com.zaltatro.common.userCenter.UserRelationResult send(int value, int value2) {
		return OtherUserInfoProtocol.follow(value2, false);
	}
}
