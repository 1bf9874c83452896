package com.zaltatro.ktv.monitor;


import com.zaltatro.ktv.report.ErrorReporter;
/**
 * Error reports under the name these pages use; see
 * {@link com.zaltatro.ktv.report.ErrorReporter}.
 */
public class InterfaceMonitor extends com.zaltatro.ktv.report.ErrorReporter {
	private InterfaceMonitor() {
	}
}
