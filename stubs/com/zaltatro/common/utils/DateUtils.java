// Stand-in for the host app's DateUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DateUtils {

	public static String format(Object obj, String string) {
		return "";
	}

	public static String formatDate(Object obj, String string) {
		return "";
	}

	public static String getToday() {
		return "";
	}

	public static String getTodayDate() {
		return "";
	}

	public static boolean isBefore(long l, long l2) {
		return false;
	}

	public static <T> T parseDate(String string, String string2) {
		return null;
	}
}
