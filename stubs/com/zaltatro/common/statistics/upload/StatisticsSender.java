// Stand-in for the host app's com.zaltatro.common.statistics.upload.StatisticsSender: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.upload;

public class StatisticsSender {
	public static void send(com.zaltatro.common.statistics.task.base.AbsStatisticsTask absStatisticsTask) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("StatisticsSender.send", absStatisticsTask);
	}
}
