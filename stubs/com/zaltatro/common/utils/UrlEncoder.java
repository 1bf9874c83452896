// Stand-in for the host app's UrlEncoder (the host app is not part of this project).
package com.zaltatro.common.utils;

public class UrlEncoder {

	/** The hex MD5 of the file's bytes; "" when it can't be read. */
	public static String digestFile(java.io.File file) {
		return HashUtils.md5(file);
	}

	public static String encode(String string) {
		return "";
	}

	/** The text URL-encoded in the given charset; null stays null. */
	public String encode(String string, String charset) {
		if (string == null) {
			return null;
		}
		try {
			return java.net.URLEncoder.encode(string, charset);
		} catch (java.io.UnsupportedEncodingException e) {
			return string;
		}
	}

	/** The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits. */
	public static String digest(String text) {
		try {
			byte[] hash = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** The text URL-encoded in UTF-8; null stays null. */
	public static String encodeDefault(String string) {
		return new UrlEncoder().encode(string, "UTF-8");
	}

	public static Object md5(String string) {
		return null;
	}
}
