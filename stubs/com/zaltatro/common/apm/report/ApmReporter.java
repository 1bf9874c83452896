// Stand-in for the host app's com.zaltatro.common.apm.report.ApmReporter: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.apm.report;

public class ApmReporter {
	public ApmReporter() {
	}

	public static com.zaltatro.common.apm.report.ApmReporter getInstance() {
		return INSTANCE;
	}

	public void start(java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.start", text);
	}

	public void addParam(java.lang.String text, java.lang.String text2, java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.addParam", text, text2, obj);
	}

	public void end(java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.end", text);
	}

	public void removeError(java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.removeError", text);
	}

	public void addParam(java.lang.String text, java.lang.String text2, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmReporter.addParam", text, text2, value);
	}

	private static final ApmReporter INSTANCE = new ApmReporter();
}
