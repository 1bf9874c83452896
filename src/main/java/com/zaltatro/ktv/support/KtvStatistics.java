package com.zaltatro.ktv.support;

/**
 * The module statistics under the name these pages use; see {@link com.zaltatro.ktv.statistics.KtvStatistics}.
 */
public class KtvStatistics extends com.zaltatro.ktv.statistics.KtvStatistics {
	private KtvStatistics() {
	}
}
