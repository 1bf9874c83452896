// Stand-in for the host app's com.zaltatro.common.apm.ApmDataManager: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.apm;

public class ApmDataManager {
	public ApmDataManager() {
	}

	public static com.zaltatro.common.apm.ApmDataManager getInstance() {
		return INSTANCE;
	}

	public void setSuccess(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmDataManager.setSuccess", apmDataEnum, flag);
	}

	public void endRecord(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, long value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmDataManager.endRecord", apmDataEnum, value);
	}

	private static final ApmDataManager INSTANCE = new ApmDataManager();
}
