// Stand-in for the host app's com.zaltatro.common.statistics.trace.task.ClickTraceTask: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.trace.task;

public class ClickTraceTask {
	public ClickTraceTask(java.lang.Object obj, java.lang.Object obj2) {
	}
}
