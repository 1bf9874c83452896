// Stand-in for the host app's AppInstallUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class AppInstallUtils {

	public static boolean isAppInstalled(android.content.Context context, String string) {
		return false;
	}
}
