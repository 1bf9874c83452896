// Stand-in for the host app's com.zaltatro.common.msgcenter.util.TimeFormatUtil (the host app is not part of this project).
package com.zaltatro.common.msgcenter.util;

public class TimeFormatUtil {
	/** A time (a number, or its digits as text) with the pattern; see {@link TextFormatter} for how times are read. */
	public static java.lang.String format(java.lang.Object obj, java.lang.String text) {
		return com.zaltatro.common.msgcenter.utils.DateFormatter.format(obj, text);
	}
}
