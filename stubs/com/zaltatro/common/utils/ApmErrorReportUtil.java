// Stand-in for the host app's ApmErrorReportUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ApmErrorReportUtil {
	/** Records the error locally; nothing is sent. */
	public static void report(String code, boolean fatal, com.zaltatro.common.apm.report.entity.ApmErrorInfo info) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmErrorReportUtil.report", code, fatal, info);
	}
}
