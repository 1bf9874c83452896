package com.zaltatro.ktv.android.common.user;

/**
 * Told when the account logs in or out.
 */
public interface UserStateListener {

	void onLoginSuccess();

	void onLogout();
}
