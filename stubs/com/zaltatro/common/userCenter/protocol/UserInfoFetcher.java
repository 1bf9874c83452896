// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.UserInfoFetcher (the host app is not part of this project).
package com.zaltatro.common.userCenter.protocol;

public class UserInfoFetcher {
	public UserInfoFetcher() {
	}

	public void fetch(int value, int value2) {
	}
}
