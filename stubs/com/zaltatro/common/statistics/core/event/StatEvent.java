// Stand-in for the host app's com.zaltatro.common.statistics.core.event.StatEvent: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.core.event;

public class StatEvent {
	public StatEvent(java.lang.Object obj) {
	}

	public com.zaltatro.common.statistics.core.event.StatEvent put(java.lang.String text, java.lang.Object obj) {
		return this;
	}

	/** The finished event, handed to StatTracker.track. */
	public com.zaltatro.common.statistics.core.event.StatEvent build() {
		return this;
	}
}
