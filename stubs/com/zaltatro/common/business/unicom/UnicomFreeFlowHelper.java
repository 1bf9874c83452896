// Stand-in for the host app's com.zaltatro.common.business.unicom.UnicomFreeFlowHelper (the host app is not part of this project).
package com.zaltatro.common.business.unicom;

public class UnicomFreeFlowHelper {
	public static boolean isFreeFlowActive() {
		return false;
	}
}
