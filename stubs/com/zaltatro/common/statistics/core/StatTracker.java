// Stand-in for the host app's com.zaltatro.common.statistics.core.StatTracker: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.core;

public class StatTracker {
	public static void track(java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("StatTracker.track", obj);
	}
}
