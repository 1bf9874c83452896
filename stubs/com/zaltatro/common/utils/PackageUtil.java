// Stand-in for the host app's PackageUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class PackageUtil {

	public static boolean isInstalled(android.content.Context context, String string) {
		return false;
	}
}
