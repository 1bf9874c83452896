// Stand-in for the host app's com.zaltatro.common.statistics.task.base.AbsStatisticsTask: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.task.base;

public class AbsStatisticsTask {
	public void setAbsSvar5(java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("AbsStatisticsTask.setAbsSvar5", text);
	}

	public void setAbsSvar6(java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("AbsStatisticsTask.setAbsSvar6", obj);
	}

	public void setAbsSvar3(java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("AbsStatisticsTask.setAbsSvar3", text);
	}
}
