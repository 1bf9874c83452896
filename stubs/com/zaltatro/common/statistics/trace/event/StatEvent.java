// Stand-in for the host app's com.zaltatro.common.statistics.trace.event.StatEvent: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.trace.event;

public class StatEvent {
	public StatEvent(java.lang.Object obj) {
	}

	private final java.util.Map<String, String> params = new java.util.LinkedHashMap<String, String>();

	public StatEvent put(java.lang.String text, java.lang.String text2) {
		params.put(text, text2);
		return this;
	}

	public java.util.Map<String, String> getParams() {
		return params;
	}
}
