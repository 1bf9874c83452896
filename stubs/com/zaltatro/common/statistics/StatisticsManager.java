// Stand-in for the host app's com.zaltatro.common.statistics.StatisticsManager: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics;

public class StatisticsManager {
	public static void post(java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("StatisticsManager.post", obj);
	}
}
