// Stand-in for the host app's com.zaltatro.common.userCenter.request.FollowRequest (the host app is not part of this project).
package com.zaltatro.common.userCenter.request;

public class FollowRequest {
	public FollowRequest() {
	}

	public com.zaltatro.common.userCenter.FollowResult send(int value, long value2) {
		return com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol.follow((int) value2, true);
	}
}
