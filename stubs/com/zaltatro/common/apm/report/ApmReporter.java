// Stand-in for the host app's com.zaltatro.common.apm.report.ApmReporter (the host app is not part of this project).
package com.zaltatro.common.apm.report;

public class ApmReporter {
	public ApmReporter() {
	}

	public static com.zaltatro.common.apm.report.ApmReporter getInstance() {
		return INSTANCE;
	}

	public void start(java.lang.String text) {
	}

	public void addParam(java.lang.String text, java.lang.String text2, java.lang.Object obj) {
	}

	public void end(java.lang.String text) {
	}

	public void removeError(java.lang.String text) {
	}

	public void addParam(java.lang.String text, java.lang.String text2, int value) {
	}

	private static final ApmReporter INSTANCE = new ApmReporter();
}
