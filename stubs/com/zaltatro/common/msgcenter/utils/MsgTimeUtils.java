// Stand-in for the host app's com.zaltatro.common.msgcenter.utils.MsgTimeUtils (the host app is not part of this project).
package com.zaltatro.common.msgcenter.utils;

public class MsgTimeUtils {
	public static java.lang.CharSequence formatTime(long value, java.lang.String text) {
		return "";
	}

	public static java.lang.Object formatMillis(int value) {
		return null;
	}
}
