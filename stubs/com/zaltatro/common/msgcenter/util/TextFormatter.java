// Stand-in for the host app's com.zaltatro.common.msgcenter.util.TextFormatter (the host app is not part of this project).
package com.zaltatro.common.msgcenter.util;

public class TextFormatter {
	public static java.lang.String formatTime(long value, java.lang.String text) {
		return "";
	}

	public static boolean isYesterday(long value) {
		return false;
	}

	public static void formatDays(java.lang.Object obj) {
	}

	public static java.lang.String formatDuration(long value) {
		return "";
	}

	public static void formatRemainingTime(int value) {
	}

	public static java.lang.Object formatTime(long value) {
		return null;
	}

	public static java.lang.CharSequence formatFileSize(java.lang.Object obj) {
		return "";
	}

	public static java.lang.CharSequence formatDuration(java.lang.Object obj) {
		return "";
	}

	public static java.lang.Object formatRemainTime(int value) {
		return null;
	}

	public static void formatDays(int value) {
	}

	public static java.lang.CharSequence formatFileSize(int value) {
		return "";
	}
}
