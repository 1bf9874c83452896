// Stand-in for the host app's com.zaltatro.android.common.utils.UiThreadChecker (the host app is not part of this project).
package com.zaltatro.android.common.utils;

public class UiThreadChecker {
	public static void check() {
	}
}
