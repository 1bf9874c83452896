// Stand-in for the host app's user session (the host app is not part of this project).
package com.zaltatro.common.session;

import com.zaltatro.common.account.LoginHelper;

/** Answers from the host's sign-in state ({@link LoginHelper}). */
public class UserSession {
	public static int getUserId() {
		return LoginHelper.getUserId();
	}

	public static int getPlayerId() {
		return LoginHelper.getUserId();
	}

	public static boolean isLoggedIn() {
		return LoginHelper.isLoggedIn();
	}
}
