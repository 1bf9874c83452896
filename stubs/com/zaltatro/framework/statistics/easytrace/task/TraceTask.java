// Stand-in for the host app's com.zaltatro.framework.statistics.easytrace.task.TraceTask: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.framework.statistics.easytrace.task;

public class TraceTask extends com.zaltatro.common.statistics.task.base.AbsStatisticsTask {
	public TraceTask(com.zaltatro.framework.statistics.easytrace.TraceItem traceItem) {
	}

	public TraceTask(java.lang.Object obj, java.lang.Object obj2) {
	}

	public void setSvar1(java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("TraceTask.setSvar1", text);
	}

	public void setIvar1(java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("TraceTask.setIvar1", text);
	}

	public void setIvarr2(java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("TraceTask.setIvarr2", text);
	}

	public void setIvar3(java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("TraceTask.setIvar3", text);
	}

	public void setSvar4(java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("TraceTask.setSvar4", obj);
	}

	/** Records the value and answers this task, to which the caller adds more values. */
	public com.zaltatro.common.statistics.task.base.AbsStatisticsTask setSvar2(java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("TraceTask.setSvar2", obj);
		return this;
	}
}
