// Stand-in for the host app's com.zaltatro.android.support.dexfail.DexFailUtils (the host app is not part of this project).
package com.zaltatro.android.support.dexfail;

public class DexFailUtils {
	public static void getDiagnosticInfo(java.lang.Object obj) {
	}

	public static void getDiagnosticDetail(java.lang.Object obj) {
	}
}
