// Stand-in for the host app's com.zaltatro.common.apm.ApmTracker (the host app is not part of this project).
package com.zaltatro.common.apm;

public class ApmTracker {
	public ApmTracker() {
	}

	public static com.zaltatro.common.apm.ApmTracker getInstance() {
		return INSTANCE;
	}

	public void start(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	public void end(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void markLoaded(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	public void addParam(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.Object obj) {
	}

	public void markStage(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	public void markApply(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	public void setSuccess(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void end(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, int value) {
	}

	public boolean isStarted(com.zaltatro.common.apm.ApmDataEnum apmDataEnum) {
		return false;
	}

	private static final ApmTracker INSTANCE = new ApmTracker();
}
