// Stand-in for the host app's DateUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DateUtils {

	public static String format(Object obj, String string) {
		return formatDate(obj, string);
	}

	/** A date (or a time in ms) formatted with the pattern; "" for anything else. */
	public static String formatDate(Object obj, String string) {
		java.util.Date date = obj instanceof java.util.Date ? (java.util.Date) obj
				: obj instanceof Number ? new java.util.Date(((Number) obj).longValue()) : null;
		if (date == null || string == null) {
			return "";
		}
		return new java.text.SimpleDateFormat(string, java.util.Locale.getDefault()).format(date);
	}

	/** Today as "yyyy-MM-dd". */
	public static String getToday() {
		return TimeFormat.getToday();
	}

	public static String getTodayDate() {
		return TimeFormat.getToday();
	}

	/** The time given in seconds since 1970, formatted with pattern in the device's time zone. */
	public static String formatSeconds(long seconds, String pattern) {
		return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(new java.util.Date(seconds * 1000L));
	}
}
