package com.zaltatro.ktv.android.common.user;

import com.zaltatro.ktv.android.common.account.AccountManager;

/**
 * Login entry points of the screens; see {@link LoginHelper}.
 */
public class UserLoginHelper extends LoginHelper {

	public static boolean isLoggedIn() {
		return AccountManager.isLoggedIn();
	}
}
