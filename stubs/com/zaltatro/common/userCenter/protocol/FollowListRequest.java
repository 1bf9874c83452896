// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.FollowListRequest (the host app is not part of this project).
package com.zaltatro.common.userCenter.protocol;

public class FollowListRequest {
	public FollowListRequest() {
	}

	/** The players the signed-in user follows. */
	public com.zaltatro.common.userCenter.FollowList getFollowList(int value) {
		return new com.zaltatro.common.userCenter.FollowList(OtherUserInfoProtocol.followed());
	}

	public com.zaltatro.common.userCenter.FollowList request(int value) {
		return getFollowList(value);
	}
}
