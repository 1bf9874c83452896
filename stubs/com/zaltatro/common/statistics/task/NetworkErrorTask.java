// Stand-in for the host app's com.zaltatro.common.statistics.task.NetworkErrorTask (the host app is not part of this project).
package com.zaltatro.common.statistics.task;

public class NetworkErrorTask {
	public NetworkErrorTask(int value) {
	}

	public void setUrl(java.lang.String text) {
	}

	public void setErrorCode(int value) {
	}

	public void setErrorMessage(java.lang.String text) {
	}
}
