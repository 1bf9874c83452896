package com.zaltatro.ktv.android.app.task;

import de.greenrobot.event.EventBus;

/**
 * Hands a finished step of background work (upload progress, failure…) to the pages: it is posted
 * on the default EventBus, where subscribers pick it by type.
 */
public class TaskRunner {

	public static void post(Object task) {
		if (task != null) {
			EventBus.getDefault().post(task);
		}
	}
}
