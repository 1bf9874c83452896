package com.zaltatro.ktv.android.common.account;

import android.content.Context;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;

/**
 * The signed-in user as the screens ask for it; all answers come from the module's account
 * ({@link AccountManager}), which follows the host's sign-in.
 */
public class UserInfoHelper {

	/** Login results; see {@link AccountManager.LoginCallback}. */
	public interface LoginCallback extends AccountManager.LoginCallback {
	}

	public static int getUserId() {
		return AccountManager.getUserId();
	}

	public static boolean isLoggedIn() {
		return AccountManager.isLoggedIn();
	}

	public static KtvPlayerInfoEntity getUserInfo() {
		return AccountManager.getPlayerInfo();
	}

	public static int getPlayerId() {
		return AccountManager.getPlayerId();
	}

	public static int getLoginUserId() {
		return AccountManager.getUserId();
	}

	public static void requestLogin(Context context, LoginCallback callback) {
		AccountManager.login(context, callback);
	}

	public static boolean isUserInfoReady() {
		return AccountManager.hasUserInfo();
	}

	public static boolean isLogin() {
		return AccountManager.isLoggedIn();
	}

	public static boolean isLoggingIn() {
		return false;
	}

	public static int getCurrentPlayerId() {
		return AccountManager.getPlayerId();
	}

	/** 1 when the module's account is logged in, else 0. */
	public static int getKtvLoginState() {
		return AccountManager.isLoggedIn() ? 1 : 0;
	}

	public static int getCurrentUserId() {
		return AccountManager.getUserId();
	}

	public static int getAccountId() {
		return AccountManager.getUserId();
	}
}
