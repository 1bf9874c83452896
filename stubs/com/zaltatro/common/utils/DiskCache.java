// Stand-in for the host app's DiskCache (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DiskCache {

	public static String get(android.content.Context context) {
		return "";
	}
}
