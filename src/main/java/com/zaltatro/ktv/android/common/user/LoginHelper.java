package com.zaltatro.ktv.android.common.user;

import android.content.Context;

import com.zaltatro.ktv.android.common.account.AccountManager;

/**
 * Runs an action that needs a signed-in user: at once when the module's account is logged in,
 * else after logging in with the host's signed-in user. With the host signed out the action does
 * not run (the host's own login screen is not part of this program). The tag names the caller.
 */
public class LoginHelper {

	/** Runs the action once the user is logged in; answers whether it ran now. */
	public static boolean runAfterLogin(Context context, String tag, final Runnable action) {
		if (AccountManager.isLoggedIn()) {
			run(action);
			return true;
		}
		final boolean[] ran = {false};
		AccountManager.login(context, new AccountManager.LoginCallback() {
			@Override
			public void onSuccess() {
				ran[0] = true;
				run(action);
			}
		});
		return ran[0];
	}

	private static void run(Runnable action) {
		if (action != null) {
			action.run();
		}
	}

	public static boolean runAfterLogin(Context context, Runnable action) {
		return runAfterLogin(context, null, action);
	}

	/** The same, from a screen (its activity is the context). */
	public static boolean runAfterLogin(android.support.v4.app.Fragment fragment, Runnable action) {
		return runAfterLogin(fragment == null ? null : (Context) fragment.getActivity(), null, action);
	}

	public static boolean runIfLoggedIn(android.support.v4.app.Fragment fragment, Runnable action) {
		return runIfLoggedIn(fragment == null ? null : (Context) fragment.getActivity(), action);
	}

	public static boolean runWithLogin(Context context, Runnable action) {
		return runAfterLogin(context, null, action);
	}

	public static boolean runWithLogin(Context context, String tag, Runnable action) {
		return runAfterLogin(context, tag, action);
	}

	public static boolean checkLogin(Context context, Runnable action) {
		return runAfterLogin(context, null, action);
	}

	public static boolean checkLogin(Context context, String tag, Runnable action) {
		return runAfterLogin(context, tag, action);
	}

	public static boolean requireLogin(Context context, Runnable action) {
		return runAfterLogin(context, null, action);
	}

	/** As {@link #requireLogin(Context, Runnable)}; showTip: the caller shows its own login hint. */
	public static boolean requireLogin(Context context, Runnable action, boolean showTip) {
		return runAfterLogin(context, action);
	}

	public static boolean requireLogin(Context context, String tag, Runnable action) {
		return runAfterLogin(context, tag, action);
	}

	public static boolean checkLoginAndRun(Context context, Runnable action) {
		return runAfterLogin(context, null, action);
	}

	public static boolean checkLoginAndRun(Context context, String tag, Runnable action) {
		return runAfterLogin(context, tag, action);
	}

	public static boolean login(Context context, Runnable action) {
		return runAfterLogin(context, null, action);
	}

	public static boolean login(Context context, String tag, Runnable action) {
		return runAfterLogin(context, tag, action);
	}

	public static boolean startLogin(Context context, Runnable action) {
		return runAfterLogin(context, null, action);
	}

	public static boolean startLogin(Context context, String tag, Runnable action) {
		return runAfterLogin(context, tag, action);
	}

	public static boolean loadUserInfo(Context context, String tag, Runnable action) {
		return runAfterLogin(context, tag, action);
	}

	/** Runs the action on the user's data after fetching it again; needs a logged-in user. */
	public static boolean refreshPlayerInfo(Context context, Runnable action) {
		AccountManager.syncUserState(true);
		return runAfterLogin(context, null, action);
	}

	public static boolean startLogin(Context context) {
		return runAfterLogin(context, null, null);
	}

	public static boolean startLoginPage(Context context) {
		return startLogin(context);
	}

	public static boolean goToLogin(Context context) {
		return startLogin(context);
	}

	public static boolean showLogin(Context context, Runnable action) {
		return runAfterLogin(context, null, action);
	}

	/** Runs the action only if the user is logged in already; never starts a login. */
	public static boolean runIfLoggedIn(Context context, Runnable action) {
		if (AccountManager.isLoggedIn()) {
			run(action);
			return true;
		}
		return false;
	}

	public static boolean runIfLoggedIn(Context context, String tag, Runnable action) {
		return runIfLoggedIn(context, action);
	}
}
