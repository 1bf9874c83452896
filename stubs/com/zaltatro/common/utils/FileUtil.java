// Stand-in for the host app's FileUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class FileUtil {

	public static boolean copyFile(String string, String string2) {
		return false;
	}

	public static void deleteFile(Object obj) {
		
	}

	public static void deletePath(String string) {
		
	}

	public static boolean isExist(String string) {
		return false;
	}

	public static boolean isFileExist(String string) {
		return false;
	}

	public static boolean renameFile(String string, String string2) {
		return false;
	}
}
