// Stand-in for the host app's com.zaltatro.common.statistics.trace.task.StatEvent: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.trace.task;

public class StatEvent {
	public StatEvent(java.lang.Object obj) {
	}

	public java.lang.Object build() {
		return null;
	}

	public com.zaltatro.common.statistics.trace.task.StatEvent setVar(java.lang.String text, java.lang.Object obj) {
		return this;
	}

	public com.zaltatro.common.statistics.trace.task.StatEvent putParam(java.lang.String text, java.lang.Object obj) {
		return this;
	}
}
