// Stand-in for the host app's com.zaltatro.common.useraccount.utils.Base64Util (the host app is not part of this project).
package com.zaltatro.common.useraccount.utils;

import android.util.Base64;

public class Base64Util {
	public static java.lang.String encode(byte[] bytes) {
		return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static byte[] decode(java.lang.String text) {
		return text == null ? null : Base64.decode(text, Base64.DEFAULT);
	}
}
