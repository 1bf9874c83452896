// Stand-in for the host app's com.zaltatro.common.statistics.StatisticsReporter: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics;

public class StatisticsReporter {
	public static void report(com.zaltatro.common.statistics.cscc.entity.CsccEntity csccEntity, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("StatisticsReporter.report", csccEntity, flag);
	}
}
