// Stand-in for the host app's com.zaltatro.android.support.dexfail.DexFailUtils (the host app is not part of this project).
package com.zaltatro.android.support.dexfail;

public class DexFailUtils {
	/** The host's dex-load diagnostics; the stand-in loads no extra dex, so there is nothing to tell. */
	public static String getDiagnosticInfo(java.lang.Object obj) {
		return "";
	}

	public static String getDiagnosticDetail(java.lang.Object obj) {
		return "";
	}
}
