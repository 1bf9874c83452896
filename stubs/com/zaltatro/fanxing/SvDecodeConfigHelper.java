// Stand-in for the host app's com.zaltatro.fanxing.SvDecodeConfigHelper (the host app is not part of this project).
package com.zaltatro.fanxing;

public class SvDecodeConfigHelper {
	public static boolean isSoftDecodeForced() {
		return false;
	}

	public static boolean useSoftDecode() {
		return false;
	}
}
