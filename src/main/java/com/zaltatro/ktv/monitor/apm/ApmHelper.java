package com.zaltatro.ktv.monitor.apm;

/**
 * Performance records under the name these pages use; see
 * {@link com.zaltatro.ktv.apm.KtvApmHelper}.
 */
public class ApmHelper extends com.zaltatro.ktv.apm.KtvApmHelper {
	private ApmHelper() {
	}
}
