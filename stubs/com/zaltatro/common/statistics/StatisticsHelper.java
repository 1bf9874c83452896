// Stand-in for the host app's com.zaltatro.common.statistics.StatisticsHelper (the host app is not part of this project).
package com.zaltatro.common.statistics;

public class StatisticsHelper {
	public static void create(java.lang.String text) {
	}

	public static void obtain(java.lang.String text) {
	}
}
