// Stand-in for the host app's com.zaltatro.common.statistics.error.NetErrorCodeUtil: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.error;

public class NetErrorCodeUtil {
	public static int getErrorCode(java.lang.Exception exception) {
		return 0;
	}
}
