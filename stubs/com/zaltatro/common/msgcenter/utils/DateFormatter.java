// Stand-in for the host app's date formatter (the host app is not part of this project).
package com.zaltatro.common.msgcenter.utils;

import com.zaltatro.common.msgcenter.util.TextFormatter;

/** Formats dates and durations (see {@link TextFormatter} for how times are read). */
public class DateFormatter {
	public static String format(Object time) {
		return time instanceof Number ? TextFormatter.formatTime(((Number) time).longValue(), "yyyy-MM-dd") : "";
	}

	public static String format(int time) {
		return format((Object) time);
	}

	public static String format(Object time, String pattern) {
		if (time instanceof String && ((String) time).matches("\\d{1,18}")) {
			time = Long.parseLong((String) time);
		}
		return time instanceof Number ? TextFormatter.formatTime(((Number) time).longValue(), pattern) : "";
	}

	public static String formatTime(long time) {
		return TextFormatter.formatTime(time);
	}

	public static String formatDuration(long millis) {
		return TextFormatter.formatDuration(millis);
	}

	public static String formatDuration(Object millis) {
		return millis instanceof Number ? TextFormatter.formatDuration(((Number) millis).longValue()) : "";
	}
}
