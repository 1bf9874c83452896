package com.zaltatro.ktv.android.common.user;

import android.content.Context;

import com.zaltatro.ktv.android.common.account.AccountManager;

/**
 * Runs actions that need a signed-in user (see {@link LoginHelper}); the tag names the caller.
 */
public class UserHelper {

	public static boolean runAfterLogin(Context context, String tag, Runnable action) {
		return LoginHelper.runAfterLogin(context, tag, action);
	}

	public static boolean runWithLogin(Context context, String tag, Runnable action) {
		return LoginHelper.runAfterLogin(context, tag, action);
	}

	public static boolean checkLoginAndRun(Context context, String tag, Runnable action) {
		return LoginHelper.runAfterLogin(context, tag, action);
	}

	public static boolean login(Context context, String tag, Runnable action) {
		return LoginHelper.runAfterLogin(context, tag, action);
	}

	public static boolean startLogin(Context context, String tag, Runnable action) {
		return LoginHelper.runAfterLogin(context, tag, action);
	}

	/** Fetches the user's data again, then runs the action for a logged-in user. */
	public static boolean refreshUserInfo(Context context, String tag, Runnable action) {
		AccountManager.syncUserState(true);
		return LoginHelper.runIfLoggedIn(context, action);
	}

	/** Runs the action after the host's sign-in has succeeded. */
	public static boolean onLoginSuccess(Context context, String tag, Runnable action) {
		AccountManager.syncUserState(false);
		return LoginHelper.runIfLoggedIn(context, action);
	}
}
