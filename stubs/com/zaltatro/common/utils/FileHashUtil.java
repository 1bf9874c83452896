// Stand-in for the host app's FileHashUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class FileHashUtil {

	/** The hex MD5 of the file's bytes; "" when it can't be read. */
	public static String getFileHash(java.io.File file) {
		return HashUtils.md5(file);
	}
}
