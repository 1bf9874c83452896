package com.zaltatro.ktv.android.common.user;

import android.content.Context;

/**
 * Runs an action that needs a signed-in user (see {@link LoginHelper}).
 */
public class UserLoginUtil {

	/** Runs action now when signed in; otherwise sends the user to sign in first. tag names the caller. */
	public static boolean runAfterLogin(Context context, String tag, Runnable action) {
		return LoginHelper.runAfterLogin(context, tag, action);
	}
}
