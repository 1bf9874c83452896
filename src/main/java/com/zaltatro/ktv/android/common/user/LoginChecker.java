package com.zaltatro.ktv.android.common.user;

import android.content.Context;

/**
 * Runs an action for a signed-in user (see {@link LoginHelper}); the tag names the caller.
 */
public class LoginChecker {

	public static boolean checkLogin(Context context, Runnable action) {
		return LoginHelper.runAfterLogin(context, action);
	}

	public static boolean checkLogin(Context context, String tag, Runnable action) {
		return LoginHelper.runAfterLogin(context, tag, action);
	}
}
