// Stand-in for the host app's com.zaltatro.common.msgcenter.utils.TimeFormatUtil (the host app is not part of this project).
package com.zaltatro.common.msgcenter.utils;

public class TimeFormatUtil {
	/** hh:mm:ss for a count of seconds left. */
	public static java.lang.String formatRemainingTime(int value) {
		return com.zaltatro.common.msgcenter.util.TextFormatter.formatRemainTime(value);
	}
}
