// Stand-in for the host app's com.zaltatro.common.apm.ApmDataTracker: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.apm;

public class ApmDataTracker {
	public ApmDataTracker() {
	}

	public static com.zaltatro.common.apm.ApmDataTracker getInstance() {
		return INSTANCE;
	}

	public void setFlag(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmDataTracker.setFlag", apmDataEnum, flag);
	}

	public void startTiming(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmDataTracker.startTiming", apmDataEnum, value);
	}

	public void markStart(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmDataTracker.markStart", apmDataEnum, value);
	}

	private static final ApmDataTracker INSTANCE = new ApmDataTracker();
}
