package com.zaltatro.ktv.android.common.account;

import android.content.Context;

/**
 * The signed-in user as the screens ask for it; all answers come from the module's account
 * ({@link AccountManager}), which follows the host's sign-in.
 */
public class ServerTime {

	/** Login results; see {@link AccountManager.LoginCallback}. */
	public interface LoginCallback extends AccountManager.LoginCallback {
	}

	public static boolean isKtvLogin() {
		return AccountManager.isKtvLogin();
	}

	public static int getUserId() {
		return AccountManager.getUserId();
	}

	public static boolean isKugouLogin() {
		return AccountManager.isKugouLogin();
	}

	public static int getPlayerId() {
		return AccountManager.getPlayerId();
	}

	public static void loginKtv(Context context, LoginCallback callback) {
		AccountManager.login(context, callback);
	}
}
