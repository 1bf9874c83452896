package com.zaltatro.ktv.stats;


import com.zaltatro.ktv.statistics.KtvStatistics;
import android.content.Context;

/**
 * Statistics under the name these pages use; see
 * {@link com.zaltatro.ktv.statistics.KtvStatistics}.
 */
public class StatsHelper extends com.zaltatro.ktv.statistics.KtvStatistics {
	private StatsHelper() {
	}

	/**
	 * Records that a page was opened.
	 */
	public static void onPageCreated(Context context) {
		record("page_created", context != null ? context.getClass().getSimpleName() : "");
	}
}
