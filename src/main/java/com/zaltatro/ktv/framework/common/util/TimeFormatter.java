package com.zaltatro.ktv.framework.common.util;

import java.util.Date;

/**
 * The time formats of the pages under the names they use; the work is done by {@link TimeUtils}.
 */
public class TimeFormatter extends TimeUtils {
	protected TimeFormatter() {
	}

	/**
	 * A message or opus time relative to now ("刚刚", "3分钟前", a date...).
	 */
	public static String format(long timestamp) {
		return formatTimestamp(timestamp);
	}

	public static String format(long timestamp, boolean displayTime) {
		return formatTimestamp(timestamp, displayTime);
	}

	public static String format(long timestamp, String pattern) {
		return formatDate(timestamp, pattern);
	}

	public static String formatTime(long timestamp) {
		return formatTimestamp(timestamp);
	}

	public static String formatTime(long timestamp, boolean displayTime) {
		return formatTimestamp(timestamp, displayTime);
	}

	public static String formatDate(long timestamp) {
		return formatShortTime(timestamp);
	}

	public static String formatDate(Date date, String patternThisYear, String patternOtherYear) {
		return formatDateByYear(date, patternThisYear, patternOtherYear);
	}

	public static String formatSeconds(long seconds) {
		return formatDuration(seconds);
	}

	/**
	 * A play position or length in milliseconds as minutes:seconds.
	 */
	public static String formatMillis(long ms) {
		return formatPlayTime(ms);
	}

	/**
	 * Months (type 1), years (type 2) or days (other types) from start to end.
	 */
	public static int daysBetween(long start, long end, int type) {
		return countPeriods(start, end, type);
	}

	public static int diffDays(long start, long end, int type) {
		return countPeriods(start, end, type);
	}

	public static int getDaysBetween(long start, long end, int type) {
		return countPeriods(start, end, type);
	}

	public static int getDayDiff(long start, long end, int type) {
		return countPeriods(start, end, type);
	}

	/**
	 * The day so many days from the timestamp, in the pattern.
	 */
	public static String formatWithDayOffset(String pattern, long timestamp, int days) {
		return addDaysAndFormat(pattern, timestamp, days);
	}
}
