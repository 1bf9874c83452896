// Stand-in for the host app's statistics report task: what kind of report is about to be sent (the host app is not part of this project).
package com.zaltatro.common.statistics.report;

public class ReportTask {
	private final int typeId;

	public ReportTask(int typeId) {
		this.typeId = typeId;
	}

	public int getTypeId() {
		return typeId;
	}
}
