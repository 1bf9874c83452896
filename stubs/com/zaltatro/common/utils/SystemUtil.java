// Stand-in for the host app's SystemUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class SystemUtil {

	/** Tells the user the app is in offline mode (the host's dialog). */
	public static void showOfflineDialog(android.app.Activity activity) {
		DensityUtils.showOfflineModeDialog(activity);
	}
}
