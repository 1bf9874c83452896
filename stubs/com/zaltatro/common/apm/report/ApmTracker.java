// Stand-in for the host app's com.zaltatro.common.apm.report.ApmTracker: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.apm.report;

public class ApmTracker {
	public ApmTracker() {
	}

	public static com.zaltatro.common.apm.report.ApmTracker getInstance() {
		return INSTANCE;
	}

	public void addParam(java.lang.String text, java.lang.String text2, java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmTracker.addParam", text, text2, obj);
	}

	public void endTrace(java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmTracker.endTrace", text);
	}

	public java.lang.String startTrace(java.lang.String text) {
		return "";
	}

	public void addParam(java.lang.String text, java.lang.String text2, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmTracker.addParam", text, text2, value);
	}

	private static final ApmTracker INSTANCE = new ApmTracker();
}
