// Stand-in for the host app's com.zaltatro.common.apm.ApmDataTracker (the host app is not part of this project).
package com.zaltatro.common.apm;

public class ApmDataTracker {
	public ApmDataTracker() {
	}

	public static com.zaltatro.common.apm.ApmDataTracker getInstance() {
		return INSTANCE;
	}

	public void setFlag(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
	}

	public void startTiming(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	public void markStart(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
	}

	private static final ApmDataTracker INSTANCE = new ApmDataTracker();
}
