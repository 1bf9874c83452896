// Stand-in for the host app's com.zaltatro.common.msgcenter.util.TimeFormatter (the host app is not part of this project).
package com.zaltatro.common.msgcenter.util;

public class TimeFormatter {
	/** A millisecond count as mm:ss; anything else as its text. */
	public static java.lang.String formatTime(java.lang.Object obj) {
		if (obj instanceof Number) {
			return formatDuration(((Number) obj).longValue());
		}
		return obj == null ? "" : String.valueOf(obj);
	}

	/** Milliseconds as mm:ss, e.g. 65000 gives 01:05. */
	public static String formatDuration(long value) {
		long seconds = Math.max(0, value) / 1000;
		return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	public static java.lang.CharSequence formatMillis(long value) {
		return formatDuration(value);
	}

	public static java.lang.CharSequence formatMillis(java.lang.Object obj) {
		return formatTime(obj);
	}
}
