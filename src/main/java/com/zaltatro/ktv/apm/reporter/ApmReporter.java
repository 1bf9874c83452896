package com.zaltatro.ktv.apm.reporter;

/**
 * Performance records under the name these pages use; see
 * {@link com.zaltatro.ktv.apm.KtvApmHelper}.
 */
public class ApmReporter extends com.zaltatro.ktv.apm.KtvApmHelper {
	private ApmReporter() {
	}
}
