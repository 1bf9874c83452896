// Stand-in for the host app's com.zaltatro.common.statistics.easytrace.event.EasyTraceEvent: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.easytrace.event;

public class EasyTraceEvent {
	public EasyTraceEvent(java.lang.Object obj) {
	}

	public java.lang.Object setParam(java.lang.String text, java.lang.Object obj) {
		return null;
	}
}
