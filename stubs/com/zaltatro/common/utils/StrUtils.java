// Stand-in for the host app's StrUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class StrUtils {

	public static boolean isEmpty(String string) {
		return string == null || string.length() == 0;
	}
}
