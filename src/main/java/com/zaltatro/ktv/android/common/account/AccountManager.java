package com.zaltatro.ktv.android.common.account;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.ktv.android.common.user.KtvPlayerInfoEntity;

/**
 * The module's account: the KTV player of the user signed in to the host app. The host's sign-in
 * decides everything; when the host is signed out, the module is too, and all ids read 0.
 */
public class AccountManager {

	/**
	 * Login results. Callers override whichever form they use; every form falls through to the
	 * next, so exactly the overridden one runs.
	 */
	public interface LoginCallback {
		default void onSuccess() {
			onLoginSuccess();
		}

		default void onLoginSuccess() {
			success();
		}

		default void success() {
		}

		default void onFail(String msg) {
			onFailure(msg);
		}

		default void onFailure(String msg) {
			onLoginFail(msg);
		}

		default void onLoginFail(String msg) {
			onLoginFailure(msg);
		}

		default void onLoginFailure(String msg) {
			onFailed(msg);
		}

		default void onFailed(String msg) {
			onError(msg);
		}

		default void onError(String msg) {
			fail(msg);
		}

		default void fail(String msg) {
		}

		default void onCancel() {
		}
	}

	public static final String MSG_NOT_SIGNED_IN = "not signed in";

	private static final AccountManager sInstance = new AccountManager();

	private static volatile boolean sEnabled = true;
	private static volatile boolean sActive;
	private static volatile long sHostUserId;
	private static volatile KtvPlayerInfoEntity sPlayerInfo;
	private static volatile int sUserStatus;
	private static volatile String sStatusValue = "";

	/** The logged-in player's id, read by {@link #getInstance()} callers. */
	public int playerId;
	/** Switches of the account's configuration for showing the distance. */
	public int showDistFlag;
	public int showDistFlagFirst;
	public int showDistFlagSecond;

	protected AccountManager() {
	}

	public static AccountManager getInstance() {
		sInstance.playerId = getPlayerId();
		return sInstance;
	}

	/**
	 * Follows the host's sign-in: a new host user gets a fresh player, a signed-out host clears it.
	 */
	private static synchronized KtvPlayerInfoEntity sync() {
		if (!sEnabled || !EnvironmentHelper.isLoggedIn()) {
			sHostUserId = 0;
			sPlayerInfo = null;
			sUserStatus = 0;
			sStatusValue = "";
			return null;
		}
		long hostId = EnvironmentHelper.getUserId();
		if (sPlayerInfo == null || hostId != sHostUserId) {
			EnvironmentHelper.UserData data = EnvironmentHelper.getUserData();
			KtvPlayerInfoEntity info = new KtvPlayerInfoEntity();
			info.userId = (int) hostId;
			info.playerId = (int) hostId;
			info.kugouId = hostId;
			info.setNickname(data.nickname == null ? "" : data.nickname);
			// the host's picture under each name the entity's readers use (ShareHelper reads avatar)
			info.headImg = info.headImgUrl = info.avatar = info.avatarUrl = data.avatar == null ? "" : data.avatar;
			sHostUserId = hostId;
			sPlayerInfo = info;
			sUserStatus = 0;
			sStatusValue = "";
		}
		return sPlayerInfo;
	}

	// ---- state ----

	public static boolean isLoggedIn() {
		return sync() != null;
	}

	public static boolean isLogin() {
		return isLoggedIn();
	}

	public static boolean isKtvLoggedIn() {
		return isLoggedIn();
	}

	public static boolean isKtvLogin() {
		return isLoggedIn();
	}

	public static boolean isNetworkLoggedIn() {
		return isLoggedIn() && !TextUtils.isEmpty(EnvironmentHelper.getToken());
	}

	/** Signed in to the host app, whether or not the module has taken the account yet. */
	public static boolean isKugouLogin() {
		return EnvironmentHelper.isLoggedIn();
	}

	public static boolean hasAccount() {
		return EnvironmentHelper.isLoggedIn();
	}

	public static boolean hasLoginInfo() {
		return EnvironmentHelper.isLoggedIn();
	}

	public static boolean canAutoLogin() {
		return sEnabled && EnvironmentHelper.isLoggedIn();
	}

	public static boolean isLoginable() {
		return canAutoLogin();
	}

	public static boolean isAccountReady() {
		return isLoggedIn();
	}

	public static boolean hasUserInfo() {
		return isLoggedIn();
	}

	public static boolean isVerified() {
		return isLoggedIn();
	}

	public static boolean isAccountVerified() {
		return isLoggedIn();
	}

	public static boolean isAuthorized() {
		return isLoggedIn();
	}

	public static void setEnabled(boolean enabled) {
		sEnabled = enabled;
	}

	public static void setActive(boolean active) {
		sActive = active;
		if (active) {
			sync();
		}
	}

	public static boolean isActive() {
		return sActive;
	}

	public static void init(Context context) {
		sync();
	}

	public static void syncUserState(boolean force) {
		if (force) {
			synchronized (AccountManager.class) {
				sPlayerInfo = null;
			}
		}
		sync();
	}

	/** Forgets the player; the next read takes it again from the host's sign-in. */
	public static synchronized void release() {
		sHostUserId = 0;
		sPlayerInfo = null;
		sUserStatus = 0;
		sStatusValue = "";
		sActive = false;
	}

	// ---- ids ----

	public static int getPlayerId() {
		KtvPlayerInfoEntity info = sync();
		return info == null ? 0 : info.playerId;
	}

	public static int playerId() {
		return getPlayerId();
	}

	public static int getCurrentPlayerId() {
		return getPlayerId();
	}

	public static int getUserId() {
		KtvPlayerInfoEntity info = sync();
		return info == null ? 0 : info.userId;
	}

	public static int getCurrentUserId() {
		return getUserId();
	}

	public static int getLoginUid() {
		return getUserId();
	}

	public static int getLoginUser() {
		return getUserId();
	}

	public static int getAccountId() {
		return getUserId();
	}

	public static String getUserIdString() {
		return String.valueOf(getUserId());
	}

	public static long getKugouUserId() {
		return EnvironmentHelper.isLoggedIn() ? EnvironmentHelper.getUserId() : 0;
	}

	public static String getToken() {
		return isLoggedIn() ? EnvironmentHelper.getToken() : "";
	}

	// ---- profile ----

	/** The logged-in player's profile, or an empty one when signed out (never null). */
	public static KtvPlayerInfoEntity getPlayerInfo() {
		KtvPlayerInfoEntity info = sync();
		return info == null ? new KtvPlayerInfoEntity() : info;
	}

	public static KtvPlayerInfoEntity getUserInfo() {
		return getPlayerInfo();
	}

	public static KtvPlayerInfoEntity getLoginInfo() {
		return getPlayerInfo();
	}

	/** Replaces the player's profile with one the server sent, if it is the logged-in player's. */
	public static synchronized void setPlayerInfo(KtvPlayerInfoEntity info) {
		if (info != null && sync() != null && info.userId == sPlayerInfo.userId) {
			sPlayerInfo = info;
		}
	}

	public static String getNickname() {
		return getPlayerInfo().getNickname();
	}

	public static String getNickName() {
		return getNickname();
	}

	public static String getHeadImg() {
		String head = getPlayerInfo().headImg;
		return head == null ? "" : head;
	}

	public static String getHeadImgUrl() {
		return getHeadImg();
	}

	public static String getAvatar() {
		return getHeadImg();
	}

	public static String getAvatarUrl() {
		return getHeadImg();
	}

	public static int getFollowCount() {
		return getPlayerInfo().followCount;
	}

	public static void setFollowCount(int count) {
		KtvPlayerInfoEntity info = sync();
		if (info != null) {
			info.followCount = Math.max(0, count);
		}
	}

	public static void saveAvatar(String avatarUrl) {
		KtvPlayerInfoEntity info = sync();
		if (info != null) {
			info.headImg = info.headImgUrl = info.avatar = info.avatarUrl = avatarUrl;
		}
	}

	public static int getUserStatus() {
		return isLoggedIn() ? sUserStatus : 0;
	}

	public static String getStatusValue() {
		return isLoggedIn() ? sStatusValue : "";
	}

	public static synchronized void saveStatus(String value, int status) {
		if (sync() != null) {
			sStatusValue = value == null ? "" : value;
			sUserStatus = status;
		}
	}

	// ---- login ----

	/**
	 * Takes the host's signed-in user as the module's player. The host's own login screen is not
	 * part of this program, so a signed-out host fails the callback.
	 */
	public static void login(Context context, LoginCallback callback) {
		boolean ok = sEnabled && sync() != null;
		if (callback != null) {
			if (ok) {
				callback.onSuccess();
			} else {
				callback.onFail(MSG_NOT_SIGNED_IN);
			}
		}
	}

	public static void requestLogin(Context context, LoginCallback callback) {
		login(context, callback);
	}

	public static void autoLogin(Context context, LoginCallback callback) {
		login(context, callback);
	}

	public static void autoLogin(Context context) {
		login(context, null);
	}

	public static void loginKtv(Context context) {
		login(context, null);
	}

	public static void authorize(Context context, LoginCallback callback) {
		login(context, callback);
	}

	public static void refreshUserStatus(Context context, LoginCallback callback) {
		syncUserState(false);
		login(context, callback);
	}
}
