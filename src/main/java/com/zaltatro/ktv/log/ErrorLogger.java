package com.zaltatro.ktv.log;

/**
 * Error reports under the name these pages use; see
 * {@link com.zaltatro.ktv.report.ErrorReporter}.
 */
public class ErrorLogger extends com.zaltatro.ktv.report.ErrorReporter {
	private ErrorLogger() {
	}
}
