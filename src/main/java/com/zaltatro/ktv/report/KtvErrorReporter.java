package com.zaltatro.ktv.report;

/**
 * Error reports under the name these pages use; see
 * {@link com.zaltatro.ktv.report.ErrorReporter}.
 */
public class KtvErrorReporter extends com.zaltatro.ktv.report.ErrorReporter {
	private KtvErrorReporter() {
	}
}
