// Stand-in for the host app's com.zaltatro.common.statistics.StatisticsReporter (the host app is not part of this project).
package com.zaltatro.common.statistics;

public class StatisticsReporter {
	public static void report(com.zaltatro.common.statistics.cscc.entity.CsccEntity csccEntity, boolean flag) {
	}
}
