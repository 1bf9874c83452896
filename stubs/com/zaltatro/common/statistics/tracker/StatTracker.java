// Stand-in for the host app's com.zaltatro.common.statistics.tracker.StatTracker (the host app is not part of this project).
package com.zaltatro.common.statistics.tracker;

public class StatTracker {
	public static void onEvent(java.lang.Object obj) {
	}

	public static void track(java.lang.Object obj) {
	}
}
