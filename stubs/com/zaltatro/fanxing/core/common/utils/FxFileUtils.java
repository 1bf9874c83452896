// Stand-in for the host app's com.zaltatro.fanxing.core.common.utils.FxFileUtils (the host app is not part of this project).
package com.zaltatro.fanxing.core.common.utils;

public class FxFileUtils {
	public static boolean exists(java.lang.String text) {
		return text != null && new java.io.File(text).exists();
	}
}
