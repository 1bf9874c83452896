// Stand-in for the host app's com.zaltatro.common.useraccount.utils.Base64Utils (the host app is not part of this project).
package com.zaltatro.common.useraccount.utils;

public class Base64Utils {
	public static byte[] decode(java.lang.String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}

	/** On one line (no wrapping), as it goes into request parameters. */
	public static java.lang.String encode(byte[] bytes) {
		return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
	}
}
