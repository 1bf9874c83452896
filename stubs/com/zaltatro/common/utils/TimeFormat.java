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

	/** Ms since 1970 with the pattern (given first). */
	public static String formatTime(String string, long l) {
		return format(string, l);
	}

	/** Today as "yyyy-MM-dd". */
	public static String getCurrentDate() {
		return format("yyyy-MM-dd", System.currentTimeMillis());
	}

	/**
	 * How many months (type 1), years (type 2, 365 days each) or days (other types) the second date
	 * (text in the pattern) is after the first, counted in whole calendar steps.
	 */
	public static int getInterval(String string, String string2, int i, String string3) {
		java.util.Calendar from = java.util.Calendar.getInstance();
		java.util.Calendar to = java.util.Calendar.getInstance();
		from.setTimeInMillis(parseTime(string, string3));
		to.setTimeInMillis(parseTime(string2, string3));
		if (i == 1) {
			return (to.get(java.util.Calendar.YEAR) - from.get(java.util.Calendar.YEAR)) * 12
					+ to.get(java.util.Calendar.MONTH) - from.get(java.util.Calendar.MONTH);
		}
		int days = (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000.0);
		return i == 2 ? days / 365 : days;
	}

	/** Today as "yyyy-MM-dd". */
	public static String getToday() {
		return getCurrentDate();
	}

	/** True when the first time is earlier than the second. */
	public static boolean isBefore(long l, long l2) {
		return l < l2;
	}

	public static boolean isEarlier(long l, long l2) {
		return isBefore(l, l2);
	}

	/** True when both times (ms since 1970) fall on the same calendar day. */
	public static boolean isSameDay(long l, long l2) {
		return format("yyyyMMdd", l).equals(format("yyyyMMdd", l2));
	}

	/** Same as {@link #parseDate(String, String)}. */
	public static <T> T parse(String string, String string2) {
		return parseDate(string, string2);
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

	/** Same as {@link #getInterval(String, String, int, String)}. */
	public static int getDayDiff(String string, String string2, int i, String string3) {
		return getInterval(string, string2, i, string3);
	}

	/** Ms since 1970 as "yyyy-MM-dd HH:mm". */
	public static String formatTime(long time) {
		return format("yyyy-MM-dd HH:mm", time);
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
