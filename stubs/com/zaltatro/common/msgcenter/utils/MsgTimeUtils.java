// Stand-in for the host app's com.zaltatro.common.msgcenter.utils.MsgTimeUtils (the host app is not part of this project).
package com.zaltatro.common.msgcenter.utils;

public class MsgTimeUtils {
	/** A time (seconds or milliseconds since 1970) with the pattern. */
	public static java.lang.CharSequence formatTime(long value, java.lang.String text) {
		return com.zaltatro.common.msgcenter.util.TextFormatter.formatTime(value, text);
	}
}
