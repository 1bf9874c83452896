// Stand-in for the host app's com.zaltatro.common.business.unicom.status.UnicomStatus (the host app is not part of this project).
package com.zaltatro.common.business.unicom.status;

public class UnicomStatus {
	public static boolean isUnicomUser() {
		return false;
	}
}
