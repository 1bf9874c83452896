package com.zaltatro.ktv.android.common.user;

import com.zaltatro.ktv.android.common.account.AccountManager;

/**
 * The signed-in player as the protocols ask for it; the answers come from the module's account.
 */
public class KtvAccount {

	public static boolean isLogin() {
		return AccountManager.isLogin();
	}

	/** The signed-in player's id, 0 when signed out. */
	public static int getPlayerId() {
		return AccountManager.getPlayerId();
	}

	public static int getLoginPlayerId() {
		return isLogin() ? AccountManager.getPlayerId() : 0;
	}
}
