// Stand-in for the host app's AppUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class AppUtils {

	public static String formatDate(Object obj, String string) {
		return "";
	}
}
