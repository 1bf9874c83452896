// Stand-in for the host app's com.zaltatro.common.msgcenter.format.TextFormatter (the host app is not part of this project).
package com.zaltatro.common.msgcenter.format;

public class TextFormatter {
	/** A length in seconds as mm:ss (h:mm:ss from an hour on). */
	public static java.lang.Object formatTime(int value) {
		return com.zaltatro.common.msgcenter.util.TextFormatter.formatDuration(value * 1000L);
	}
}
