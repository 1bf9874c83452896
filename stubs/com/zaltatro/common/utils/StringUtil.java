// Stand-in for the host app's StringUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class StringUtil {

	public static boolean isEmpty(String string) {
		return string == null || string.length() == 0;
	}

	public static String normalize(String string) {
		return "";
	}

	public static int parseInt(String string, int i) {
		try {
			return Integer.parseInt(String.valueOf(string).trim());
		} catch (Exception e) {
			return i;
		}
	}

	public static int parseIntOrDefault(String string, int defaultValue) {
		return parseInt(string, defaultValue);
	}
}
