package com.zaltatro.ktv.android.common.user;

/**
 * The module's account under its other name; see
 * {@link com.zaltatro.ktv.android.common.account.AccountManager}.
 */
public class AccountManager extends com.zaltatro.ktv.android.common.account.AccountManager {

	protected AccountManager() {
	}
}
