// Stand-in for the host app's com.zaltatro.android.kuqun.util.KuqunToastUtils (the host app is not part of this project).
package com.zaltatro.android.kuqun.util;

public class KuqunToastUtils {
	public static void show(java.lang.String text) {
	}
}
