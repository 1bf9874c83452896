// Stand-in for the host app's com.zaltatro.common.msgcenter.format.TextFormatter (the host app is not part of this project).
package com.zaltatro.common.msgcenter.format;

public class TextFormatter {
	public static java.lang.Object formatTime(int value) {
		return null;
	}
}
