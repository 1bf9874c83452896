// Stand-in for the host app's com.zaltatro.common.msgcenter.utils.TimeFormatUtil (the host app is not part of this project).
package com.zaltatro.common.msgcenter.utils;

public class TimeFormatUtil {
	public static java.lang.Object formatRemainingTime(int value) {
		return null;
	}
}
