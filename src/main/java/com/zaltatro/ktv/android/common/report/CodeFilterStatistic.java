package com.zaltatro.ktv.android.common.report;

import android.content.Context;

import com.zaltatro.common.statistics.task.NetworkErrorTask;

/**
 * A network error statistic posted to the statistics manager: the failed request's task.
 */
public class CodeFilterStatistic {

	private final Context context;
	private final NetworkErrorTask task;

	public CodeFilterStatistic(Context context, NetworkErrorTask task) {
		this.context = context;
		this.task = task;
	}

	public Context getContext() {
		return context;
	}

	public NetworkErrorTask getTask() {
		return task;
	}
}
