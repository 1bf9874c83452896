// Stand-in for the host app's com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.framework.statistics.easytrace.task;

public class EasyTraceTask {
	public EasyTraceTask(java.lang.Object obj, java.lang.Object obj2) {
	}

	public void setSvar1(java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("EasyTraceTask.setSvar1", obj);
	}

	public void setIvar1(java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("EasyTraceTask.setIvar1", text);
	}

	public void setIvarr2(java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("EasyTraceTask.setIvarr2", text);
	}

	public void setIvar3(java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("EasyTraceTask.setIvar3", text);
	}
}
