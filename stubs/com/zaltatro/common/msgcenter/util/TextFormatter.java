// Stand-in for the host app's text formatter (the host app is not part of this project).
package com.zaltatro.common.msgcenter.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times, durations and sizes. A "time" below 10^9 is a duration in milliseconds (mm:ss);
 * above, a moment in seconds (below 10^11) or milliseconds since the epoch.
 */
public class TextFormatter {
	static long toMillis(long time) {
		return time < 100000000000L ? time * 1000L : time;
	}

	public static String formatTime(long time, String pattern) {
		if (pattern == null || pattern.isEmpty()) {
			pattern = "yyyy-MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(toMillis(time)));
	}

	public static String formatTime(long time) {
		if (time < 1000000000L) {
			return formatDuration(time);
		}
		return formatTime(time, "MM-dd HH:mm");
	}

	public static boolean isYesterday(long time) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(toMillis(time));
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		return day.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);
	}

	/** mm:ss (h:mm:ss from an hour on) for a duration in milliseconds. */
	public static String formatDuration(long millis) {
		long total = Math.max(0, millis) / 1000L;
		long h = total / 3600;
		long m = total % 3600 / 60;
		long s = total % 60;
		return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
	}

	public static CharSequence formatDuration(Object millis) {
		return millis instanceof Number ? formatDuration(((Number) millis).longValue()) : "";
	}

	/** Days for a count of seconds, e.g. "3天". */
	public static String formatDays(int seconds) {
		return Math.max(0, seconds) / 86400 + "天";
	}

	public static String formatDays(Object seconds) {
		return seconds instanceof Number ? formatDays(((Number) seconds).intValue()) : "";
	}

	/** hh:mm:ss for a count of seconds left. */
	public static String formatRemainTime(int seconds) {
		int s = Math.max(0, seconds);
		return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
	}

	public static String formatRemainingTime(int seconds) {
		return formatRemainTime(seconds);
	}

	public static CharSequence formatFileSize(int bytes) {
		return formatFileSize((long) bytes);
	}

	public static CharSequence formatFileSize(Object bytes) {
		return bytes instanceof Number ? formatFileSize(((Number) bytes).longValue()) : "";
	}

	private static CharSequence formatFileSize(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		}
		if (bytes < 1024 * 1024) {
			return String.format(Locale.US, "%.1fK", bytes / 1024f);
		}
		return String.format(Locale.US, "%.1fM", bytes / (1024f * 1024f));
	}
}
