// Stand-in for the host app's user session (the host app is not part of this project).
package com.zaltatro.common.account;

/** Answers from the host's sign-in state ({@link LoginHelper}). */
public class UserSession {
	public static boolean isLoggedIn() {
		return LoginHelper.isLoggedIn();
	}
}
