// Stand-in for the host app's com.zaltatro.common.apm.ApmHelper: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.apm;

public class ApmHelper {
	public static void reportError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, java.lang.String text2, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmHelper.reportError", apmDataEnum, text, text2, flag);
	}

	public static void reportError(com.zaltatro.common.apm.ApmDataEnum apmDataEnum, java.lang.String text, int value, boolean flag) {
		com.zaltatro.common.statistics.LocalStatRecorder.record("ApmHelper.reportError", apmDataEnum, text, value, flag);
	}
}
