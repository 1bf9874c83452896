package com.zaltatro.ktv.android.common.user;

import android.content.Context;

import com.zaltatro.ktv.android.common.account.AccountManager;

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

	public static int getPlayerId() {
		return AccountManager.getPlayerId();
	}

	public static boolean isLoggedIn() {
		return AccountManager.isLoggedIn();
	}

	public static boolean isLogin() {
		return AccountManager.isLoggedIn();
	}

	public static int getCurrentPlayerId() {
		return AccountManager.getPlayerId();
	}

	public static long getKugouId() {
		return AccountManager.getKugouUserId();
	}

	public static KtvPlayerInfoEntity getCurrentUser() {
		return AccountManager.getPlayerInfo();
	}

	public static KtvPlayerInfoEntity getUserInfo() {
		return AccountManager.getPlayerInfo();
	}

	public static void login(Context context, LoginCallback callback) {
		AccountManager.login(context, callback);
	}

	public static boolean hasUserInfo() {
		return AccountManager.hasUserInfo();
	}

	public static String getNickname() {
		return AccountManager.getNickname();
	}

	public static int getMyPlayerId() {
		return AccountManager.getPlayerId();
	}

	/** The signed-in user's profile (empty fields while signed out). */
	public static KtvPlayerInfoEntity getLoginUser() {
		return AccountManager.getPlayerInfo();
	}

	public static String getHeadImg() {
		return AccountManager.getHeadImg();
	}

	public static String getHeadImage() {
		return AccountManager.getHeadImg();
	}

	public static String getAvatarUrl() {
		return AccountManager.getHeadImg();
	}

	public static int getAccountId() {
		return AccountManager.getUserId();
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

	public static boolean isLoggingIn() {
		return false;
	}

	/** 1 when the module's account is logged in, else 0. */
	public static int getKtvLoginState() {
		return AccountManager.isLoggedIn() ? 1 : 0;
	}

	/** The profile changed on the server: the screens showing it reload it. */
	private static final String ACTION_MY_DETAIL_INFO_CHANGE = "com.zaltatro.ktv.action.my_detail_info_change";

	/** The new avatar was saved on the server: it is kept in the account and the screens reload. */
	public static void updateAvatar(String avatarUrl) {
		AccountManager.saveAvatar(avatarUrl);
		notifyProfileChanged();
	}

	/** A profile attribute was saved on the server: the screens showing the profile reload it. */
	public static void updateAttribute(String content, int attribute) {
		notifyProfileChanged();
	}

	private static void notifyProfileChanged() {
		com.zaltatro.common.broadcast.BroadcastHelper.sendBroadcast(new android.content.Intent(ACTION_MY_DETAIL_INFO_CHANGE));
	}
}
