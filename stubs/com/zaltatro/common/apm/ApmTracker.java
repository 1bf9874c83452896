// Stand-in for the host app's com.zaltatro.common.apm.ApmTracker: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.apm;

public class ApmTracker {
	public ApmTracker() {
	}

	public static com.zaltatro.common.apm.ApmTracker getInstance() {
		return INSTANCE;
	}

	public void start(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmTracker.start", apmDataEnum, value);
	}

	public void end(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmTracker.end", apmDataEnum, flag);
	}

	public void markLoaded(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmTracker.markLoaded", apmDataEnum, value);
	}

	public void addParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.Object obj) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmTracker.addParam", apmDataEnum, text, obj);
	}

	public void markStage(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmTracker.markStage", apmDataEnum, value);
	}

	public void markApply(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmTracker.markApply", apmDataEnum, value);
	}

	public void setSuccess(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmTracker.setSuccess", apmDataEnum, flag);
	}

	public void end(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmTracker.end", apmDataEnum, value);
	}

	public boolean isStarted(com.zaltatro.common.apm.ApmDataEnum apmDataEnum) {
		return false;
	}

	private static final ApmTracker INSTANCE = new ApmTracker();
}
