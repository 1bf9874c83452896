// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.UserRelationRequest (the host app is not part of this project).
package com.zaltatro.common.userCenter.protocol;

public class UserRelationRequest {
	public UserRelationRequest() {
	}

	public void send(int value, int value2) {
	}
}
