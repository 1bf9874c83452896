// Stand-in for the host app's com.zaltatro.common.msgcenter.utils.TimeFormatUtils (the host app is not part of this project).
package com.zaltatro.common.msgcenter.utils;

public class TimeFormatUtils {
	public static java.lang.CharSequence formatTime(long value) {
		return "";
	}

	public static java.lang.Object formatDuration(long value) {
		return null;
	}
}
