// Stand-in for the host app's VipUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class VipUtils {

	/** The signed-in user's VIP type: 0 none (the default here), 1 or 2 for the two VIP kinds. */
	public static int getVipType() {
		return 0;
	}
}
