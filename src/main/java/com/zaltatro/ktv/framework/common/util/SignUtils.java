/*
 * Hashes text with MD5 over its UTF-8 bytes into 32 lower-case hex digits; the map form builds the
 * sorted parameter text and signs it through the text form.
 */
package com.zaltatro.ktv.framework.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signatures: the MD5 (lower-case hex) of the text, or of the parameters as
 * "key=value" pairs sorted by key and joined with "&".
 */
public class SignUtils {
	private SignUtils() {
	}

	public static String sign(String text) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// A null text is signed as the empty string.
			byte[] digest = md5.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking keeps the value in 0..255, so each byte gives exactly two digits; for
				// example, -1 gives ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String sign(Map<String, ?> params) {
		StringBuilder text = new StringBuilder();
		if (params != null) {
			// Copying into a TreeMap orders the keys, so {b=2, a=1} always signs "a=1&b=2".
			for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
				if (text.length() > 0) {
					text.append('&');
				}
				text.append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		return sign(text.toString());
	}
}
