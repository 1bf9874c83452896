// Stand-in for the host app's com.zaltatro.common.msgcenter.util.TimeFormatter (the host app is not part of this project).
package com.zaltatro.common.msgcenter.util;

public class TimeFormatter {
	public static java.lang.String formatTime(java.lang.Object obj) {
		return "";
	}

	public static void formatDuration(long value) {
	}

	public static java.lang.CharSequence formatMillis(long value) {
		return "";
	}

	public static java.lang.CharSequence formatMillis(java.lang.Object obj) {
		return "";
	}
}
