package com.zaltatro.ktv.statistics;

import android.app.Activity;
import android.content.Context;

/**
 * Statistics under the name these pages use; see
 * {@link com.zaltatro.ktv.statistics.KtvStatistics}.
 */
public class StatisticsSession extends com.zaltatro.ktv.statistics.KtvStatistics {
	private StatisticsSession() {
	}

	/**
	 * Records the start of a statistics session for the activity.
	 */
	public static void init(Activity activity) {
		record("session_start", activity != null ? activity.getClass().getSimpleName() : "");
	}
}
