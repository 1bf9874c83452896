// Stand-in for the host app's com.zaltatro.common.useraccount.utils.CodecUtils (the host app is not part of this project).
package com.zaltatro.common.useraccount.utils;

public class CodecUtils {
	/** A lyric's content comes as Base64 text: its bytes. */
	public static byte[] decode(java.lang.String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
