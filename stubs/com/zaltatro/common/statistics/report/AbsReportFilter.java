// Stand-in for the host app's com.zaltatro.common.statistics.report.AbsReportFilter: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.report;

public class AbsReportFilter {
	public AbsReportFilter() {
	}

	public AbsReportFilter(android.content.Context context, com.zaltatro.common.statistics.report.ReportListener reportListener) {
	}

	private com.zaltatro.common.statistics.report.ReportTask reportTask = new com.zaltatro.common.statistics.report.ReportTask(0);

	/** Whether the task being filtered may be sent; a subclass decides. */
	protected boolean shouldReport() {
		return false;
	}

	/** Filters the task: it is kept as the one {@link #shouldReport()} looks at. */
	public boolean filter(com.zaltatro.common.statistics.report.ReportTask task) {
		reportTask = task == null ? new com.zaltatro.common.statistics.report.ReportTask(0) : task;
		return shouldReport();
	}

	public com.zaltatro.common.statistics.report.ReportTask getReportTask() {
		return reportTask;
	}
}
