// Stand-in for the host app's com.zaltatro.common.userinfo.UserInfoFetcher (the host app is not part of this project).
package com.zaltatro.common.userinfo;

public class UserInfoFetcher {
	public UserInfoFetcher() {
	}

	public static com.zaltatro.common.userinfo.UserInfoFetcher getInstance(java.lang.Object obj) {
		return INSTANCE;
	}

	public void fetch() {
	}

	private static final UserInfoFetcher INSTANCE = new UserInfoFetcher();
}
