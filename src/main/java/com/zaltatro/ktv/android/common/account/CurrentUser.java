package com.zaltatro.ktv.android.common.account;


/**
 * The signed-in user as the screens ask for it; all answers come from the module's account
 * ({@link AccountManager}), which follows the host's sign-in.
 */
public class CurrentUser {

	public static int getUserId() {
		return AccountManager.getUserId();
	}
}
