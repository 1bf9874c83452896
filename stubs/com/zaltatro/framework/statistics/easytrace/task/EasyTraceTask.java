// Stand-in for the host app's com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask (the host app is not part of this project).
package com.zaltatro.framework.statistics.easytrace.task;

public class EasyTraceTask {
	public EasyTraceTask(java.lang.Object obj, java.lang.Object obj2) {
	}

	public void setSvar1(java.lang.Object obj) {
	}

	public void setIvar1(java.lang.String text) {
	}

	public void setIvarr2(java.lang.String text) {
	}

	public void setIvar3(java.lang.String text) {
	}
}
