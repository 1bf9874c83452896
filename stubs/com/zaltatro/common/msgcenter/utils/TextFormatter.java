// Stand-in for the host app's com.zaltatro.common.msgcenter.utils.TextFormatter (the host app is not part of this project).
package com.zaltatro.common.msgcenter.utils;

public class TextFormatter {
	/** A size in bytes, e.g. "1.2M". */
	public static java.lang.CharSequence formatFileSize(java.lang.Object obj) {
		return com.zaltatro.common.msgcenter.util.TextFormatter.formatFileSize(obj);
	}

	/** A length in milliseconds as mm:ss. */
	public static java.lang.CharSequence formatDuration(java.lang.Object obj) {
		return com.zaltatro.common.msgcenter.util.TextFormatter.formatDuration(obj);
	}

	/** A play position or length in milliseconds as mm:ss. */
	public static java.lang.Object formatTime(int value) {
		return com.zaltatro.common.msgcenter.util.TextFormatter.formatDuration((long) value);
	}

	/** A time (seconds or milliseconds since 1970) with the pattern. */
	public static java.lang.CharSequence formatTime(long value, java.lang.String text) {
		return com.zaltatro.common.msgcenter.util.TextFormatter.formatTime(value, text);
	}

	public static java.lang.CharSequence formatFileSize(int value) {
		return com.zaltatro.common.msgcenter.util.TextFormatter.formatFileSize(value);
	}

	public static java.lang.CharSequence formatDuration(long value) {
		return com.zaltatro.common.msgcenter.util.TextFormatter.formatDuration(value);
	}
}
