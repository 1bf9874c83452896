// Stand-in for the host app's FileHashUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class FileHashUtil {

	public static String getFileHash(java.io.File file) {
		return "";
	}
}
