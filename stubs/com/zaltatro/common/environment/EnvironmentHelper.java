// Stand-in for the host app's environment and sign-in state (the host app is not part of this project).
package com.zaltatro.common.environment;

/**
 * Holds the host's signed-in user. Nobody is signed in until the start example or a test calls
 * {@link #signIn(long, String, String, String)}.
 */
public class EnvironmentHelper {

	public static class UserData {
		public long userId;
		public String token;
		public String nickname;
		public String avatar;
	}

	private static volatile UserData sUser;

	public static synchronized void signIn(long userId, String token, String nickname, String avatar) {
		UserData data = new UserData();
		data.userId = userId;
		data.token = token;
		data.nickname = nickname;
		data.avatar = avatar;
		sUser = data;
	}

	public static synchronized void signOut() {
		sUser = null;
	}

	public static boolean isLoggedIn() {
		UserData data = sUser;
		return data != null && data.userId > 0;
	}

	public static boolean isLogin() {
		return isLoggedIn();
	}

	public static long getUserId() {
		UserData data = sUser;
		return data == null ? 0 : data.userId;
	}

	public static String getToken() {
		UserData data = sUser;
		return data == null ? "" : (data.token == null ? "" : data.token);
	}

	public static String getUserToken() {
		return getToken();
	}

	/** Never null: signed out gives an empty user with id 0. */
	public static UserData getUserData() {
		UserData data = sUser;
		return data == null ? new UserData() : data;
	}

	public static UserData getUserInfo() {
		return getUserData();
	}

	public static Object getAreaCode() {
		return null;
	}

	/** The signed-in user's data (token and ids), as the host's environment holds it. */
	public static UserData getEnvironment() {
		return getUserData();
	}

	public static boolean isDownloadAllowed() {
		return false;
	}

	public static boolean isInitialized() {
		return false;
	}

	/** The host's requests run on their own threads, so one may be started from the main thread. */
	public static boolean isMainThreadRequestAllowed() {
		return true;
	}

	public static boolean isMobileDataAllowed() {
		return false;
	}

	public static boolean isOfflineMode() {
		return false;
	}

	public static boolean isOnline() {
		return !isOfflineMode();
	}

	public static boolean isOnlineMode() {
		return !isOfflineMode();
	}

	public static boolean isPermissionGranted() {
		return false;
	}

	public static boolean isReady() {
		return false;
	}

	public static boolean isStorageReady() {
		return false;
	}
}
