package com.zaltatro.ktv.android.common.user;


import com.zaltatro.ktv.android.common.account.AccountManager;

/**
 * The signed-in user as the screens ask for it; all answers come from the module's account
 * ({@link AccountManager}), which follows the host's sign-in.
 */
public class UserSession {

	public static int getUserId() {
		return AccountManager.getUserId();
	}

	public static int getPlayerId() {
		return AccountManager.getPlayerId();
	}

	public static KtvPlayerInfoEntity getUserInfo() {
		return AccountManager.getPlayerInfo();
	}

	public static KtvPlayerInfoEntity getUser() {
		return AccountManager.getPlayerInfo();
	}

	public static boolean isLogin() {
		return AccountManager.isLoggedIn();
	}

	public static boolean isLoggedIn() {
		return AccountManager.isLoggedIn();
	}

	public static int getUserSex() {
		return AccountManager.getPlayerInfo().sex;
	}

	public static KtvPlayerInfoEntity getInstance() {
		return AccountManager.getPlayerInfo();
	}
}
