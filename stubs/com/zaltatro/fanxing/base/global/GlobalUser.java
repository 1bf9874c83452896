// Stand-in for the host app's com.zaltatro.fanxing.base.global.GlobalUser (the host app is not part of this project).
package com.zaltatro.fanxing.base.global;

public class GlobalUser {
	public static int getKugouId() {
		return 0;
	}
}
