package com.zaltatro.ktv.helper;

/**
 * Statistics under the name these pages use; see
 * {@link com.zaltatro.ktv.statistics.KtvStatistics}.
 */
public class StatisticsHelper extends com.zaltatro.ktv.statistics.KtvStatistics {
	private StatisticsHelper() {
	}
}
