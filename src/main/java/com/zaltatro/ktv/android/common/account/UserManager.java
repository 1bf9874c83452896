package com.zaltatro.ktv.android.common.account;

import android.content.Context;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;

/**
 * The signed-in user as the screens ask for it; all answers come from the module's account
 * ({@link AccountManager}), which follows the host's sign-in.
 */
public class UserManager {

	/** Login results; see {@link AccountManager.LoginCallback}. */
	public interface LoginCallback extends AccountManager.LoginCallback {
	}

	/** Answers of {@link #loadAccount}; see {@link AccountManager.LoginCallback}. */
	public interface Callback extends LoginCallback {
	}

	public static int getUserId() {
		return AccountManager.getUserId();
	}

	public static boolean isLoggedIn() {
		return AccountManager.isLoggedIn();
	}

	public static int getPlayerId() {
		return AccountManager.getPlayerId();
	}

	public static KtvPlayerInfoEntity getUserInfo() {
		return AccountManager.getPlayerInfo();
	}

	public static void startLogin(Context context, String tag) {
		AccountManager.login(context, null);
	}

	public static boolean isUserValid() {
		return AccountManager.isLoggedIn();
	}

	public static boolean isTokenValid() {
		return AccountManager.isNetworkLoggedIn();
	}

	public static boolean isLogin() {
		return AccountManager.isLoggedIn();
	}

	public static boolean isKugouLoggedIn() {
		return AccountManager.isKugouLogin();
	}

	public static boolean isKtvLoggedIn() {
		return AccountManager.isKtvLogin();
	}

	public static boolean hasAccount() {
		return AccountManager.hasAccount();
	}

	public static int getCurrentPlayerId() {
		return AccountManager.getPlayerId();
	}

	/** Keeps a setting value and its type as the server accepted them. */
	public static void setUserSetting(String value, int type) {
		AccountManager.saveStatus(value, type);
	}

	/** Keeps a profile value the server accepted (the status text). */
	public static void setUserInfo(String value) {
		AccountManager.saveStatus(value, AccountManager.getUserStatus());
	}

	public static void loginKtv(Context context, String tag, LoginCallback callback) {
		AccountManager.login(context, callback);
	}

	/** Takes the host's signed-in user and tells the callback. */
	public static void loadAccount(Context context, Callback callback) {
		AccountManager.login(context, callback);
	}

	public static boolean isAccountLoaded() {
		return AccountManager.isAccountReady();
	}

	public static int getSessionUserId() {
		return AccountManager.getUserId();
	}

	public static KtvPlayerInfoEntity getPlayerInfo() {
		return AccountManager.getPlayerInfo();
	}

	public static String getNickname() {
		return AccountManager.getNickname();
	}

	public static int getLoginUserId() {
		return AccountManager.getUserId();
	}

	public static KtvPlayerInfoEntity getInstance() {
		return AccountManager.getPlayerInfo();
	}

	public static String getHeadImageUrl() {
		return AccountManager.getHeadImg();
	}

	public static String getAvatarUrl() {
		return AccountManager.getHeadImg();
	}
}
