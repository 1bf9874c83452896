// Stand-in for the host app's StringEncoder (the host app is not part of this project).
package com.zaltatro.common.utils;

public class StringEncoder {

	/** The text URL-encoded in the given charset ("" for null or an unknown charset). */
	public String encode(String text, String charset) {
		if (text == null) {
			return "";
		}
		try {
			return java.net.URLEncoder.encode(text, charset);
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}
}
