// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.UserRelationRequest (the host app is not part of this project).
package com.zaltatro.common.userCenter.protocol;

public class UserRelationRequest {
	public UserRelationRequest() {
	}

	/** The stand-in answers that no relation exists (the user is signed out). */
	public com.zaltatro.common.userCenter.UserRelationResult send(int value, int value2) {
		return new com.zaltatro.common.userCenter.UserRelationResult();
	}
}
