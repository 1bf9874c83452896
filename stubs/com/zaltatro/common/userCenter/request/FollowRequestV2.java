// Stand-in for the host app's com.zaltatro.common.userCenter.request.FollowRequestV2 (the host app is not part of this project).
package com.zaltatro.common.userCenter.request;

public class FollowRequestV2 {
	public FollowRequestV2() {
	}

	/** Unfollows: callers send it for a player they follow. */
	public com.zaltatro.common.userCenter.FollowResult send(int value, int value2) {
		return com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol.follow(value2, false);
	}
}
