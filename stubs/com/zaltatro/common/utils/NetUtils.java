// Stand-in for the host app's NetUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class NetUtils {

	public static int getNetworkType() {
		return 0;
	}
}
