// Stand-in for the host app's com.zaltatro.common.statistics.report.AbsReportFilter: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.report;

public class AbsReportFilter {
	public AbsReportFilter() {
	}

	public AbsReportFilter(android.content.Context context, com.zaltatro.common.statistics.report.ReportListener reportListener) {
	}

	public boolean shouldReport() {
		return false;
	}

	public java.lang.Object getReportTask() {
		return null;
	}
}
