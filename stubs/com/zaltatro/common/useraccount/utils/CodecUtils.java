// Stand-in for the host app's com.zaltatro.common.useraccount.utils.CodecUtils (the host app is not part of this project).
package com.zaltatro.common.useraccount.utils;

public class CodecUtils {
	public static byte[] decode(java.lang.String text) {
		return null;
	}
}
