// Stand-in for the host app's com.zaltatro.fanxing.shortvideo.utils.FxAppUtils (the host app is not part of this project).
package com.zaltatro.fanxing.shortvideo.utils;

public class FxAppUtils {
	public static void init() {
	}
}
