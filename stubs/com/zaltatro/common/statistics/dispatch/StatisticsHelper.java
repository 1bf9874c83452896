// Stand-in for the host app's com.zaltatro.common.statistics.dispatch.StatisticsHelper: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.dispatch;

public class StatisticsHelper {
	public static void send(com.zaltatro.common.statistics.trace.event.TraceEvent traceEvent) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("StatisticsHelper.send", traceEvent);
	}
}
