// Stand-in for the host app's com.zaltatro.common.statistics.model.base.StatisticsRecord: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.model.base;

public class StatisticsRecord {
	public void setAbsSvar5(java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("StatisticsRecord.setAbsSvar5", obj);
	}
}
