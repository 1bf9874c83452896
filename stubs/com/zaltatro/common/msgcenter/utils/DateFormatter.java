// Stand-in for the host app's com.zaltatro.common.msgcenter.utils.DateFormatter (the host app is not part of this project).
package com.zaltatro.common.msgcenter.utils;

public class DateFormatter {
	public static void format(java.lang.Object obj) {
	}

	public static java.lang.Object formatTime(long value) {
		return null;
	}

	public static java.lang.Object formatDuration(long value) {
		return null;
	}

	public static java.lang.CharSequence format(java.lang.Object obj, java.lang.String text) {
		return "";
	}

	public static java.lang.Object formatDuration(java.lang.Object obj) {
		return null;
	}

	public static void format(int value) {
	}
}
