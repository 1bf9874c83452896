// Stand-in for the host app's com.zaltatro.common.statistics.helper.StatisticsHelper: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.helper;

public class StatisticsHelper {
	public static void record(com.zaltatro.common.statistics.model.base.StatisticsRecord statisticsRecord) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("StatisticsHelper.record", statisticsRecord);
	}
}
