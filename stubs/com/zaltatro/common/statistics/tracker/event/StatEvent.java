// Stand-in for the host app's com.zaltatro.common.statistics.tracker.event.StatEvent: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.tracker.event;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatEvent {
	private final java.lang.Object key;
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public StatEvent(java.lang.Object obj) {
		this.key = obj;
	}

	public java.lang.Object getKey() {
		return key;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public StatEvent addParam(java.lang.String text, java.lang.String text2) {
		params.put(text, text2);
		return this;
	}

	public StatEvent setParam(java.lang.String text, java.lang.String text2) {
		params.put(text, text2);
		return this;
	}

	public StatEvent put(java.lang.String text, java.lang.Object obj) {
		params.put(text, obj);
		return this;
	}

	public StatEvent build() {
		return this;
	}
}
