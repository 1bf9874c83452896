// Stand-in for the host app's com.zaltatro.common.apm.report.entity.ApmErrorInfo: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.apm.report.entity;

public class ApmErrorInfo {
	public ApmErrorInfo(java.lang.String text, java.lang.String text2, int value) {
	}
}
