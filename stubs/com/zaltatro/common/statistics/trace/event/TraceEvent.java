// Stand-in for the host app's com.zaltatro.common.statistics.trace.event.TraceEvent: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.trace.event;

public class TraceEvent {
	public TraceEvent(java.lang.Object obj, java.lang.Object obj2) {
	}

	public void setSvar1(java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("TraceEvent.setSvar1", text);
	}
}
