// Stand-in for the host app's sign-in service (the host app is not part of this project).
package com.zaltatro.common.account;

/**
 * The signed-in user of the host. Signed out by default; {@link #signIn} signs a local user in
 * (the start example or a test may do so), {@link #signOut} signs out again. Nothing is sent anywhere.
 */
public class LoginHelper {
	/** The signed-in user's data as the host keeps it. */
	public static class UserData {
		public final int userId;
		public final String nickname;
		public final String imgUrl;
		public final String token;

		public UserData(int userId, String nickname, String imgUrl, String token) {
			this.userId = userId;
			this.nickname = nickname;
			this.imgUrl = imgUrl;
			this.token = token;
		}
	}

	private static final UserData SIGNED_OUT = new UserData(0, "", "", "");
	private static volatile UserData current = SIGNED_OUT;
	private static volatile boolean online = true;

	private LoginHelper() {
	}

	/** Signs a local user in. */
	public static void signIn(int userId, String nickname, String imgUrl, String token) {
		if (userId <= 0) {
			throw new IllegalArgumentException("userId must be positive");
		}
		current = new UserData(userId, nickname != null ? nickname : "", imgUrl != null ? imgUrl : "", token != null ? token : "");
	}

	public static void signOut() {
		current = SIGNED_OUT;
	}

	/** Sets whether the host is in online mode (it is by default). */
	public static void setOnline(boolean isOnline) {
		online = isOnline;
	}

	public static boolean isLoggedIn() {
		return current.userId > 0;
	}

	public static boolean isLogin() {
		return isLoggedIn();
	}

	public static UserData getUserData() {
		return current;
	}

	public static boolean isOnlineMode() {
		return online;
	}

	public static boolean isOnline() {
		return online;
	}

	public static String getUserImgUrl() {
		return current.imgUrl;
	}

	public static String getNickname() {
		return current.nickname;
	}

	public static int getUserId() {
		return current.userId;
	}
}
