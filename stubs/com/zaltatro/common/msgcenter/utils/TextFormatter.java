// Stand-in for the host app's com.zaltatro.common.msgcenter.utils.TextFormatter (the host app is not part of this project).
package com.zaltatro.common.msgcenter.utils;

public class TextFormatter {
	public static java.lang.CharSequence formatFileSize(java.lang.Object obj) {
		return "";
	}

	public static java.lang.CharSequence formatDuration(java.lang.Object obj) {
		return "";
	}

	/** A play position or length in milliseconds as mm:ss. */
	public static java.lang.Object formatTime(int value) {
		return com.zaltatro.common.msgcenter.util.TextFormatter.formatDuration((long) value);
	}

	public static java.lang.CharSequence formatTime(long value, java.lang.String text) {
		return "";
	}

	public static java.lang.CharSequence formatFileSize(int value) {
		return "";
	}

	public static java.lang.CharSequence formatDuration(long value) {
		return "";
	}
}
