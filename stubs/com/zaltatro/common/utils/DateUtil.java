// Stand-in for the host app's DateUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DateUtil {

	public static String format(Object obj, String string) {
		return "";
	}

	public static String formatDate(Object obj, String string) {
		return "";
	}

	public static String formatTime(String string, long l) {
		return "";
	}

	public static int getIntervalCount(String string, String string2, int i, String string3) {
		return 0;
	}

	public static String getToday() {
		return "";
	}

	public static boolean isBefore(long l, long l2) {
		return false;
	}

	public static boolean isEarlier(long l, long l2) {
		return false;
	}

	public static <T> T parse(String string, String string2) {
		return null;
	}

	public static <T> T parseDate(String string, String string2) {
		return null;
	}
}
