// Stand-in for the host app's VipUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class VipUtils {

	public static boolean getVipType() {
		return false;
	}
}
