// Stand-in for the host app's account info (the host app is not part of this project).
package com.zaltatro.common.account;

/** Answers from the host's sign-in state ({@link LoginHelper}). */
public class AccountInfo {
	public static int getUserId() {
		return LoginHelper.getUserId();
	}
}
