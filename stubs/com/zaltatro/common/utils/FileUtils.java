// Stand-in for the host app's FileUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class FileUtils {

	/** Deletes the file at path (mode is the host's file mode flag, not needed here); false when there was none. */
	public static boolean delete(String path, int mode) {
		if (path == null || path.length() == 0) {
			return false;
		}
		java.io.File file = new java.io.File(path);
		return file.exists() && file.delete();
	}

	public static void cleanFile(java.io.File file, int i) {
		
	}

	public static void copyFile(String string, String string2) {
		
	}

	public static void copyResourceToFile(android.content.Context context, int i, java.io.File file) {
		
	}

	public static void createDirectory(String string, int i) {
		
	}

	public static void createParentDirs(java.io.File file) {
		
	}

	public static void delete(Object obj) {
		
	}

	public static void deleteDirectory(String string) {
		
	}

	public static void deleteFile(Object obj) {
		
	}

	public static void deleteFile(Object obj, int i) {
		
	}

	public static void deleteFileByPath(String string) {
		
	}

	public static void deleteFilePath(String string) {
		
	}

	public static void deletePath(String string) {
		
	}

	/**
	 * Creates the folder (and its parents) when it is missing. mode is the host's file mode flag;
	 * folders are created the same way whatever it is.
	 */
	public static boolean ensureDirectory(String path, int mode) {
		if (path == null || path.length() == 0) {
			return false;
		}
		java.io.File dir = new java.io.File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	public static void ensureParentDir(java.io.File file) {
		
	}

	public static boolean exists(String string) {
		return false;
	}

	public static long getFileLength(String string) {
		return 0;
	}

	public static int getFileSize(String string) {
		return 0;
	}

	public static boolean isExist(String string) {
		return false;
	}

	public static boolean isFileExist(String string) {
		return false;
	}

	public static boolean isFileExists(String string) {
		return false;
	}

	public static boolean moveFile(String string, String string2) {
		return false;
	}

	public static void prepareFile(Object obj) {
		
	}

	public static <T> T readBytes(String string, int i, int i2) {
		return null;
	}

	public static String readFile(String string, String string2) {
		return "";
	}

	public static String readText(String string, String string2) {
		return "";
	}

	public static void writeBytes(String string, byte[] bt) {
		
	}

	public static void writeFile(String string, Object obj) {
		
	}

	public static void writeStringToFile(String string, String string2) {
		
	}

	public static void writeText(String string, String string2) {
		
	}

	public static boolean mkdirs(String path) {
		java.io.File dir = new java.io.File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean createDirs(String path) {
		return mkdirs(path);
	}

	public static void createDirectory(String path) {
		mkdirs(path);
	}
}
