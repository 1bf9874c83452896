/*
 * Static facade over AccountManager in which each method returns or forwards one AccountManager
 * call. Many names are aliases for the same value, so changing one alias does not change its
 * twins.
 */
package com.zaltatro.ktv.android.common.user;

import android.content.Context;

import com.zaltatro.ktv.android.common.account.AccountManager;

/**
 * The signed-in user as the screens ask for it; all answers come from the module's account
 * ({@link AccountManager}), which follows the host's sign-in.
 */
public class UserManager {

	/** Login results; see {@link AccountManager.LoginCallback}. */
	public interface LoginCallback extends AccountManager.LoginCallback {
	}

	/**
	 * getCurrentUserId, getAccountId, getLoginUserId and getLoginUid return this same
	 * AccountManager.getUserId() value.
	 */
	public static int getUserId() {
		return AccountManager.getUserId();
	}

	/**
	 * getMyPlayerId and getSelfPlayerId return the same player id.
	 */
	public static int getPlayerId() {
		return AccountManager.getPlayerId();
	}

	/**
	 * isLoggedIn and hasLoginUser give the same answer from AccountManager.isLoggedIn().
	 */
	public static boolean isLogin() {
		return AccountManager.isLoggedIn();
	}

	public static boolean isLoggedIn() {
		return AccountManager.isLoggedIn();
	}

	public static int getMyPlayerId() {
		return AccountManager.getPlayerId();
	}

	public static int getCurrentUserId() {
		return AccountManager.getUserId();
	}

	public static String getUserHeadImg() {
		return AccountManager.getHeadImg();
	}

	/**
	 * Returns the current player's profile, not a UserManager; it is the same call as
	 * getCurrentUser.
	 */
	public static KtvPlayerInfoEntity getInstance() {
		return AccountManager.getPlayerInfo();
	}

	public static KtvPlayerInfoEntity getCurrentUser() {
		return AccountManager.getPlayerInfo();
	}

	/**
	 * getAvatarUrl, getUserHeadImg and getHeadImg all return AccountManager.getHeadImg().
	 */
	public static String getAvatarUrl() {
		return AccountManager.getHeadImg();
	}

	public static int getAccountId() {
		return AccountManager.getUserId();
	}

	/**
	 * tag is not used, so this behaves exactly like the two-argument login.
	 */
	public static void login(Context context, String tag, LoginCallback callback) {
		AccountManager.login(context, callback);
	}

	public static void login(Context context, LoginCallback callback) {
		AccountManager.login(context, callback);
	}

	public static boolean hasLoginUser() {
		return AccountManager.isLoggedIn();
	}

	public static int getSelfPlayerId() {
		return AccountManager.getPlayerId();
	}

	public static String getNickname() {
		return AccountManager.getNickname();
	}

	public static int getLoginUserId() {
		return AccountManager.getUserId();
	}

	public static int getLoginUid() {
		return AccountManager.getUserId();
	}

	public static String getHeadImg() {
		return AccountManager.getHeadImg();
	}
}
