// Stand-in for the host app's com.zaltatro.common.msgcenter.util.TimeFormatUtil (the host app is not part of this project).
package com.zaltatro.common.msgcenter.util;

public class TimeFormatUtil {
	public static java.lang.String formatDuration(long value) {
		return "";
	}

	public static java.lang.String format(java.lang.Object obj, java.lang.String text) {
		return "";
	}
}
