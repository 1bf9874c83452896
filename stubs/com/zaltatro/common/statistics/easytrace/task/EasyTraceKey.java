// Stand-in for the host app's com.zaltatro.common.statistics.easytrace.task.EasyTraceKey: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.easytrace.task;

public class EasyTraceKey {
	public static final int FOLLOW_USER = 1;
}
