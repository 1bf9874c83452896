// Stand-in for the host app's com.zaltatro.common.apm.ApmErrorHelper: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.apm;

public class ApmErrorHelper {
	public static void reportFailure(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmErrorHelper.reportFailure", apmDataEnum, text, value, flag);
	}
}
