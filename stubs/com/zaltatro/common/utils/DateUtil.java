// Stand-in for the host app's DateUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DateUtil {

	/** A Date or a time in ms, with the pattern. */
	public static String format(Object obj, String string) {
		return TimeFormat.format(obj, string);
	}

	public static String formatDate(Object obj, String string) {
		return TimeFormat.format(obj, string);
	}

	/** Ms since 1970 with the pattern (given first). */
	public static String formatTime(String string, long l) {
		return TimeFormat.formatTime(string, l);
	}

	/** Months (type 1), years (type 2) or days between the two dates; see {@link TimeFormat#getInterval}. */
	public static int getIntervalCount(String string, String string2, int i, String string3) {
		return TimeFormat.getInterval(string, string2, i, string3);
	}

	/** Today as "yyyy-MM-dd". */
	public static String getToday() {
		return TimeFormat.getToday();
	}

	public static boolean isBefore(long l, long l2) {
		return TimeFormat.isBefore(l, l2);
	}

	public static boolean isEarlier(long l, long l2) {
		return TimeFormat.isBefore(l, l2);
	}

	/** The Date the text stands for in the pattern; null when it does not parse. */
	public static <T> T parse(String string, String string2) {
		return TimeFormat.parseDate(string, string2);
	}

	public static <T> T parseDate(String string, String string2) {
		return TimeFormat.parseDate(string, string2);
	}

	/** Ms since 1970 with the pattern. */
	public static String format(String pattern, long time) {
		return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(new java.util.Date(time));
	}

	/** The time the text stands for in that pattern (milliseconds); -1 when it does not parse, as the callers test. */
	public static long parseTime(String text, String pattern) {
		if (text == null || pattern == null) {
			return -1;
		}
		try {
			java.util.Date date = new java.text.SimpleDateFormat(pattern, java.util.Locale.US).parse(text);
			return date == null ? -1 : date.getTime();
		} catch (java.text.ParseException e) {
			return -1;
		}
	}
}
