package com.zaltatro.ktv.apm.report;

/**
 * Performance records under the name these pages use; see
 * {@link com.zaltatro.ktv.apm.KtvApmHelper}.
 */
public class KtvApmReporter extends com.zaltatro.ktv.apm.KtvApmHelper {
	private KtvApmReporter() {
	}
}
