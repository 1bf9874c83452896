// Stand-in for the host app's FileUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class FileUtil {

	public static void deleteFile(Object obj) {
		
	}

	/** Deletes the file at the path, if there is one (the type names the caller's kind of file). */
	public static boolean deleteFile(String path, int type) {
		if (path == null || path.length() == 0) {
			return false;
		}
		java.io.File file = new java.io.File(path);
		return file.isFile() && file.delete();
	}

	public static void deletePath(String string) {
		
	}

	public static boolean exists(String path) {
		return path != null && new java.io.File(path).exists();
	}
}
