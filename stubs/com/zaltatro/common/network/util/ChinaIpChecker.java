// Stand-in for the host app's com.zaltatro.common.network.util.ChinaIpChecker (the host app is not part of this project).
package com.zaltatro.common.network.util;

public class ChinaIpChecker {
	public static boolean isChinaIp() {
		return false;
	}
}
