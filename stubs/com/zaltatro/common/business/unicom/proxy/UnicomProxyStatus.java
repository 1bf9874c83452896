// Stand-in for the host app's com.zaltatro.common.business.unicom.proxy.UnicomProxyStatus (the host app is not part of this project).
package com.zaltatro.common.business.unicom.proxy;

public class UnicomProxyStatus {
	public static boolean isActive() {
		return false;
	}
}
