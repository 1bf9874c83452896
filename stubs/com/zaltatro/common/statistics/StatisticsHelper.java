// Stand-in for the host app's com.zaltatro.common.statistics.StatisticsHelper: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics;

public class StatisticsHelper {
	/** The statistics source of a page: recorded, and handed back as the label the page's requests carry. */
	public static java.lang.String create(java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("StatisticsHelper.create", text);
		return text;
	}

	public static java.lang.Object obtain(java.lang.String text) {
		return null;
	}
}
