package com.zaltatro.ktv.helper;


import com.zaltatro.ktv.statistics.KtvStatistics;
/**
 * Statistics under the name these pages use; see
 * {@link com.zaltatro.ktv.statistics.KtvStatistics}.
 */
public class StatisticsHelper extends com.zaltatro.ktv.statistics.KtvStatistics {
	private StatisticsHelper() {
	}
}
