// Stand-in for the host app's com.zaltatro.common.stats.StatsKeyProvider: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.stats;

public class StatsKeyProvider {
	public static java.lang.String create(java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("StatsKeyProvider.create", text);
		return text;
	}

	public static java.lang.String obtain(java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("StatsKeyProvider.obtain", text);
		return text;
	}

	public static java.lang.String get(java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("StatsKeyProvider.get", text);
		return text;
	}
}
