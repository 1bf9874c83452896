// Stand-in for the host app's com.zaltatro.fanxing.core.common.utils.FxToastUtils (the host app is not part of this project).
package com.zaltatro.fanxing.core.common.utils;

public class FxToastUtils {
	public static void show(android.app.Activity activity, java.lang.String text) {
	}
}
