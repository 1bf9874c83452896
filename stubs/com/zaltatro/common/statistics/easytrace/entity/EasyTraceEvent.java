// Stand-in for the host app's com.zaltatro.common.statistics.easytrace.entity.EasyTraceEvent: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.easytrace.entity;

public class EasyTraceEvent {
	public EasyTraceEvent(java.lang.Object obj) {
	}
}
