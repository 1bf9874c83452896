// Stand-in for the host app's CommonEnv (the host app is not part of this project).
// Answers the host's state: the user signed in through the account stand-in (its id and token), and the device's
// network as Android's ConnectivityManager tells it.
package com.zaltatro.common.environment;

public class CommonEnv {

	public static int getUserId() {
		return (int) EnvironmentHelper.getUserId();
	}

	/** The signed-in user's id and token, as the account stand-in keeps them; null when signed out. */
	public static com.zaltatro.common.userinfo.entity.UserToken getUserToken() {
		if (!EnvironmentHelper.isLoggedIn()) {
			return null;
		}
		com.zaltatro.common.userinfo.entity.UserToken user = new com.zaltatro.common.userinfo.entity.UserToken();
		user.userId = getUserId();
		user.token = EnvironmentHelper.getToken();
		return user;
	}

	/** Whether the device has a connected network. */
	public static boolean isNetworkAllowed() {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) com.zaltatro.common.app.KGCommonApplication
				.getContext().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
