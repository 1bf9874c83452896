/*
 * Gives the signed-in player's id from AccountManager; the private constructor prevents instances.
 */
package com.zaltatro.ktv.android.common.user;

import com.zaltatro.ktv.android.common.account.AccountManager;

/**
 * 当前登录的唱友
 */
public class KtvUser {

	private KtvUser() {
	}

	/** 当前登录唱友的 id，未登录为 0 */
	public static int getPlayerId() {
		return AccountManager.getPlayerId();
	}
}
