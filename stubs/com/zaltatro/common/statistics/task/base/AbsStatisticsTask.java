// Stand-in for the host app's com.zaltatro.common.statistics.task.base.AbsStatisticsTask (the host app is not part of this project).
package com.zaltatro.common.statistics.task.base;

public class AbsStatisticsTask {
	public void setAbsSvar5(java.lang.String text) {
	}

	public void setAbsSvar6(java.lang.Object obj) {
	}

	public void setAbsSvar3(java.lang.String text) {
	}
}
