// Stand-in for the host app's HashUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class HashUtils {

	/** The lower-case hex MD5 of the string (see {@link #hash(String)}). */
	public static Object digest(String string) {
		return hash(string);
	}

	public String getHash(String string) {
		return "";
	}

	public static Object getMd5(String string) {
		return null;
	}

	/** The lower-case hex MD5 of the string's UTF-8 bytes ("" for null). */
	public static String hash(String string) {
		return md5Hex(string, "utf-8");
	}

	/** The lower-case hex MD5 of the string's bytes in the given charset ("" for null). */
	public String hash(String string, String charset) {
		return md5Hex(string, charset);
	}

	private static String md5Hex(String string, String charset) {
		if (string == null) {
			return "";
		}
		try {
			byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(string.getBytes(charset));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String md5(Object obj) {
		return "";
	}
}
