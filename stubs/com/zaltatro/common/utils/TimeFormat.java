// Stand-in for the host app's TimeFormat (the host app is not part of this project).
package com.zaltatro.common.utils;

public class TimeFormat {

	/** Formats a date (a Date or ms since 1970) with the pattern. */
	public static String format(Object obj, String string) {
		if (obj instanceof java.util.Date) {
			return new java.text.SimpleDateFormat(string, java.util.Locale.getDefault()).format((java.util.Date) obj);
		}
		if (obj instanceof Long) {
			return new java.text.SimpleDateFormat(string, java.util.Locale.getDefault()).format(new java.util.Date((Long) obj));
		}
		return "";
	}

	/** Formats ms since 1970 with the pattern. */
	public static String format(String pattern, long time) {
		return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(new java.util.Date(time));
	}

	/** Same as {@link #format(Object, String)}. */
	public static String formatDate(Object obj, String string) {
		return format(obj, string);
	}

	public static String formatTime(String string, long l) {
		return "";
	}

	public static String getCurrentDate() {
		return "";
	}

	public static int getInterval(String string, String string2, int i, String string3) {
		return 0;
	}

	public static String getToday() {
		return "";
	}

	/** True when the first time is earlier than the second. */
	public static boolean isBefore(long l, long l2) {
		return l < l2;
	}

	public static boolean isEarlier(long l, long l2) {
		return false;
	}

	public static boolean isSameDay(long l, long l2) {
		return false;
	}

	public static <T> T parse(String string, String string2) {
		return null;
	}

	/** The Date the text stands for in the pattern, or null when it does not parse. */
	@SuppressWarnings("unchecked")
	public static <T> T parseDate(String string, String string2) {
		if (string == null || string2 == null) {
			return null;
		}
		try {
			return (T) new java.text.SimpleDateFormat(string2, java.util.Locale.US).parse(string);
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	public static int getDayDiff(String string, String string2, int i, String string3) {
		return 0;
	}

	/** Ms since 1970 as "yyyy-MM-dd HH:mm". */
	public static String formatTime(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** The time the text stands for in that pattern (milliseconds); 0 when it does not parse. */
	public static long parseTime(String text, String pattern) {
		if (text == null || pattern == null) {
			return 0;
		}
		try {
			java.util.Date date = new java.text.SimpleDateFormat(pattern, java.util.Locale.US).parse(text);
			return date == null ? 0 : date.getTime();
		} catch (java.text.ParseException e) {
			return 0;
		}
	}
}
