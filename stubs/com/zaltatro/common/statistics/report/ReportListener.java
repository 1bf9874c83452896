// Stand-in for the host app's com.zaltatro.common.statistics.report.ReportListener: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.report;

public interface ReportListener {
}
