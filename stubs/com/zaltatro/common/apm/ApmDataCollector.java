// Stand-in for the host app's com.zaltatro.common.apm.ApmDataCollector: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.apm;

public class ApmDataCollector {
	public ApmDataCollector() {
	}

	public static com.zaltatro.common.apm.ApmDataCollector getInstance() {
		return INSTANCE;
	}

	public void record(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmDataCollector.record", apmDataEnum, value);
	}

	public void addParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmDataCollector.addParam", apmDataEnum, text, text2);
	}

	private static final ApmDataCollector INSTANCE = new ApmDataCollector();
}
