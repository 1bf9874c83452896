// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.UserInfoFetcher (the host app is not part of this project).
package com.zaltatro.common.userCenter.protocol;

public class UserInfoFetcher {
	public UserInfoFetcher() {
	}

	/** The stand-in answers that no relation exists (the user is signed out). */
	public com.zaltatro.common.userCenter.UserRelationResult fetch(int value, int value2) {
		return new com.zaltatro.common.userCenter.UserRelationResult();
	}
}
