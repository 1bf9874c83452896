// Stand-in for the host app's HashUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class HashUtils {

	/** The lower-case hex MD5 of the string (see {@link #hash(String)}). */
	public static Object digest(String string) {
		return hash(string);
	}

	/** The lower-case hex MD5 of the string (see {@link #hash(String)}). */
	public String getHash(String string) {
		return hash(string);
	}

	/** The lower-case hex MD5 of the string (see {@link #hash(String)}). */
	public static Object getMd5(String string) {
		return hash(string);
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
			return hex(java.security.MessageDigest.getInstance("MD5").digest(string.getBytes(charset)));
		} catch (Exception e) {
			return "";
		}
	}

	private static String hex(byte[] digest) {
		StringBuilder sb = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/** The hex MD5 of a file's bytes, or of the text of anything else; "" when a file can't be read. */
	public static String md5(Object obj) {
		if (!(obj instanceof java.io.File)) {
			return hash(obj == null ? null : String.valueOf(obj));
		}
		try (java.io.InputStream in = new java.io.FileInputStream((java.io.File) obj)) {
			java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				md5.update(buf, 0, n);
			}
			return hex(md5.digest());
		} catch (Exception e) {
			return "";
		}
	}
}
