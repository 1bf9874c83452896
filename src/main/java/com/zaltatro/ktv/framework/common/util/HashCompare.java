package com.zaltatro.ktv.framework.common.util;

/**
 * File hashes compared as the download service writes them (any letter case).
 */
public class HashCompare {

	/** False when either hash is missing. */
	public static boolean isSame(String a, String b) {
		return a != null && b != null && a.equalsIgnoreCase(b);
	}
}
