// Stand-in for the host app's com.zaltatro.common.apm.ApmDataRecorder: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.apm;

public class ApmDataRecorder {
	public ApmDataRecorder() {
	}

	public static com.zaltatro.common.apm.ApmDataRecorder getInstance() {
		return INSTANCE;
	}

	public void record(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmDataRecorder.record", apmDataEnum, value);
	}

	private static final ApmDataRecorder INSTANCE = new ApmDataRecorder();
}
