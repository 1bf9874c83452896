package com.zaltatro.ktv.stat;


import com.zaltatro.ktv.statistics.KtvStatistics;
/**
 * Statistics under the name these pages use; see
 * {@link com.zaltatro.ktv.statistics.KtvStatistics}.
 */
public class KtvStat extends com.zaltatro.ktv.statistics.KtvStatistics {
	private KtvStat() {
	}
}
