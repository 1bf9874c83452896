// Stand-in for the host app's proxy of the elder mode's tasks, which the module asks by class name
// whether a task is done (the host app is not part of this project).
package com.zaltatro.android.app.elder.task;

public class ETaskMainProxy {

	// The host's task centre, which marks tasks done, is not on this device: no task is done.
	public static boolean isTaskDoneService(int taskId) {
		return false;
	}
}
