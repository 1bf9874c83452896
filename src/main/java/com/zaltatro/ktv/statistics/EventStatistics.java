package com.zaltatro.ktv.statistics;

/**
 * Statistics under the name these pages use; see
 * {@link com.zaltatro.ktv.statistics.KtvStatistics}.
 */
public class EventStatistics extends com.zaltatro.ktv.statistics.KtvStatistics {
	private EventStatistics() {
	}
}
