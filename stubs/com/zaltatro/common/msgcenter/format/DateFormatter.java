// Stand-in for the host app's com.zaltatro.common.msgcenter.format.DateFormatter (the host app is not part of this project).
package com.zaltatro.common.msgcenter.format;

public class DateFormatter {
	/** A play position or length in milliseconds as mm:ss. */
	public static java.lang.String formatDuration(int value) {
		return com.zaltatro.common.msgcenter.util.TextFormatter.formatDuration((long) value);
	}
}
