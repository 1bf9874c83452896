package com.zaltatro.ktv.android.common.userinfo;

/**
 * The signed-in user under the name some screens use; see
 * {@link com.zaltatro.ktv.android.common.user.UserInfoHelper}.
 */
public class UserInfoHelper extends com.zaltatro.ktv.android.common.user.UserInfoHelper {

	/** The profile changed on the server: the screens showing it reload it. */
	private static final String ACTION_MY_DETAIL_INFO_CHANGE = "com.zaltatro.ktv.action.my_detail_info_change";

	/** The new avatar was saved on the server: it is kept in the account and the screens reload. */
	public static void updateAvatar(String avatarUrl) {
		com.zaltatro.ktv.android.common.account.AccountManager.saveAvatar(avatarUrl);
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
