// Stand-in for the host app's com.zaltatro.common.msgcenter.format.DateFormatter (the host app is not part of this project).
package com.zaltatro.common.msgcenter.format;

public class DateFormatter {
	public static java.lang.Object formatDuration(int value) {
		return null;
	}
}
