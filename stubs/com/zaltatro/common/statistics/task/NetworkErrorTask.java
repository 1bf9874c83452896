// Stand-in for the host app's com.zaltatro.common.statistics.task.NetworkErrorTask: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.task;

public class NetworkErrorTask {
	public NetworkErrorTask(int value) {
	}

	public void setUrl(java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("NetworkErrorTask.setUrl", text);
	}

	public void setErrorCode(int value) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("NetworkErrorTask.setErrorCode", value);
	}

	public void setErrorMessage(java.lang.String text) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("NetworkErrorTask.setErrorMessage", text);
	}
}
