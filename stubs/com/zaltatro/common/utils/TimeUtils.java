// Stand-in for the host app's TimeUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class TimeUtils {

	public static boolean isToday(long millis) {
		java.util.Calendar now = java.util.Calendar.getInstance();
		java.util.Calendar then = java.util.Calendar.getInstance();
		then.setTimeInMillis(millis);
		return now.get(java.util.Calendar.YEAR) == then.get(java.util.Calendar.YEAR)
				&& now.get(java.util.Calendar.DAY_OF_YEAR) == then.get(java.util.Calendar.DAY_OF_YEAR);
	}
}
