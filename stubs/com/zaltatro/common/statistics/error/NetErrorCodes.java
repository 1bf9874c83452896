// Stand-in for the host app's com.zaltatro.common.statistics.error.NetErrorCodes: records locally, sends nothing (the host app is not part of this project).
package com.zaltatro.common.statistics.error;

public class NetErrorCodes {
	public static int getErrorCode(java.lang.Exception exception) {
		return 0;
	}
}
