package com.zaltatro.ktv.stats;


import com.zaltatro.ktv.statistics.KtvStatistics;
import android.content.Context;

/**
 * Statistics under the name these pages use; see
 * {@link com.zaltatro.ktv.statistics.KtvStatistics}.
 */
public class StatsReporter extends com.zaltatro.ktv.statistics.KtvStatistics {
	private StatsReporter() {
	}

	/**
	 * Records a visit of the page.
	 */
	public static void report(Context context) {
		record("page_visit", context != null ? context.getClass().getSimpleName() : "");
	}
}
