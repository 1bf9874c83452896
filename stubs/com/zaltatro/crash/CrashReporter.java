// Stand-in for the host app's com.zaltatro.crash.CrashReporter: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.crash;

public class CrashReporter {
	public static void report(java.lang.Exception exception, java.lang.String text, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("CrashReporter.report", exception, text, flag);
	}

	public static void reportException(java.lang.Throwable throwable) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("CrashReporter.reportException", throwable);
	}
}
