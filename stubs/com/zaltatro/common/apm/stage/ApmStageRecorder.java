// Stand-in for the host app's com.zaltatro.common.apm.stage.ApmStageRecorder: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.apm.stage;

public class ApmStageRecorder {
	public ApmStageRecorder() {
	}

	public static com.zaltatro.common.apm.stage.ApmStageRecorder getInstance() {
		return INSTANCE;
	}

	public void record(int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmStageRecorder.record", value);
	}

	private static final ApmStageRecorder INSTANCE = new ApmStageRecorder();
}
