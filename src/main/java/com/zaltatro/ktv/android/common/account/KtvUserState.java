package com.zaltatro.ktv.android.common.account;

import android.content.Context;

/**
 * The signed-in user as the screens ask for it; all answers come from the module's account
 * ({@link AccountManager}), which follows the host's sign-in.
 */
public class KtvUserState {

	/** Login results; see {@link AccountManager.LoginCallback}. */
	public interface LoginCallback extends AccountManager.LoginCallback {
	}

	public static int getUserId() {
		return AccountManager.getUserId();
	}

	public static boolean isKtvLoggedIn() {
		return AccountManager.isKtvLogin();
	}

	public static boolean isLoggedIn() {
		return AccountManager.isLoggedIn();
	}

	public static int getPlayerId() {
		return AccountManager.getPlayerId();
	}

	public static boolean needLogin() {
		return !AccountManager.isLoggedIn();
	}

	public static void login(Context context, String tag, LoginCallback callback) {
		AccountManager.login(context, callback);
	}

	public static void login(Context context, String tag) {
		AccountManager.login(context, null);
	}

	public static boolean isUserValid() {
		return AccountManager.isLoggedIn();
	}

	public static boolean isLogin() {
		return AccountManager.isLoggedIn();
	}
}
