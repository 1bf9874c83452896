package com.zaltatro.ktv.android.common.user;

import android.content.Context;

import com.zaltatro.ktv.android.common.account.AccountManager;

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

	public static boolean isLogin() {
		return AccountManager.isLoggedIn();
	}

	public static boolean isLoggedIn() {
		return AccountManager.isLoggedIn();
	}

	public static boolean isUserValid() {
		return AccountManager.isLoggedIn();
	}

	public static boolean needLogin() {
		return !AccountManager.isLoggedIn();
	}

	public static int getPlayerId() {
		return AccountManager.getPlayerId();
	}

	/** 0 without an account, 1 for a host user taken by the module. */
	public static int getAccountType() {
		return AccountManager.isLoggedIn() ? 1 : 0;
	}

	public static void login(Context context, String tag, LoginCallback callback) {
		AccountManager.login(context, callback);
	}

	public static void login(Context context, String tag) {
		AccountManager.login(context, null);
	}

	public static boolean isKugouLogin() {
		return AccountManager.isKugouLogin();
	}

	public static boolean isKtvLogin() {
		return AccountManager.isKtvLogin();
	}

	public static int getKtvUserId() {
		return AccountManager.getUserId();
	}

	public static int getFollowCount() {
		return AccountManager.getFollowCount();
	}

	public static int getCurrentUserId() {
		return AccountManager.getUserId();
	}

	/** 1 when the module's account is logged in, else 0. */
	public static int getAccountState() {
		return AccountManager.isLoggedIn() ? 1 : 0;
	}

	public static void checkLogin(Context context, String tag, LoginCallback callback) {
		AccountManager.login(context, callback);
	}

	public static boolean isKtvLoggedIn() {
		return AccountManager.isKtvLogin();
	}
}
