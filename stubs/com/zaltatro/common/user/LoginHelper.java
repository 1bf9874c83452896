// Stand-in for the host app's sign-in check (the host app is not part of this project).
package com.zaltatro.common.user;

/** Answers from the host's sign-in state (com.zaltatro.common.account.LoginHelper). */
public class LoginHelper {
	public static boolean isLoggedIn() {
		return com.zaltatro.common.account.LoginHelper.isLoggedIn();
	}
}
