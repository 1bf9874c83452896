// Stand-in for the host app's com.zaltatro.common.apm.ApmDataRecorder (the host app is not part of this project).
package com.zaltatro.common.apm;

public class ApmDataRecorder {
	public ApmDataRecorder() {
	}

	public static com.zaltatro.common.apm.ApmDataRecorder getInstance() {
		return INSTANCE;
	}

	public void record(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	private static final ApmDataRecorder INSTANCE = new ApmDataRecorder();
}
