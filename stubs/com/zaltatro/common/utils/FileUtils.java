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

	/** Empties the file (mode is the host's file mode flag, not needed here). */
	public static void cleanFile(java.io.File file, int i) {
		if (file == null || !file.isFile()) {
			return;
		}
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	/** Copies the file at from to to (replacing it); nothing when there is no file at from. */
	public static void copyFile(String from, String to) {
		if (!exists(from) || to == null || to.length() == 0) {
			return;
		}
		java.io.File dest = new java.io.File(to);
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		try {
			java.nio.file.Files.copy(new java.io.File(from).toPath(), dest.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	/** Writes the raw resource into the file (its folder made first). */
	public static void copyResourceToFile(android.content.Context context, int i, java.io.File file) {
		ensureParentDir(file);
		try (java.io.InputStream in = context.getResources().openRawResource(i)) {
			java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (java.io.IOException | android.content.res.Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void createDirectory(String string, int i) {
		
	}

	public static void createParentDirs(java.io.File file) {
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
	}

	public static void delete(Object obj) {
		
	}

	public static void deleteDirectory(String string) {
		
	}

	/** Deletes the file (a path or a File) when it is there. */
	public static void deleteFile(Object file) {
		if (file instanceof java.io.File) {
			((java.io.File) file).delete();
		} else if (file instanceof String && ((String) file).length() > 0) {
			new java.io.File((String) file).delete();
		}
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

	/** Makes the file's folder. */
	public static void ensureParentDir(java.io.File file) {
		if (file != null && file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
	}

	/** Whether a file or folder is at path. */
	public static boolean exists(String path) {
		return path != null && path.length() > 0 && new java.io.File(path).exists();
	}

	/** The length in bytes of the file at path, 0 when there is none. */
	public static long getFileLength(String path) {
		return exists(path) ? new java.io.File(path).length() : 0;
	}

	public static int getFileSize(String path) {
		return (int) getFileLength(path);
	}

	public static boolean isExist(String path) {
		return exists(path);
	}

	public static boolean isFileExist(String path) {
		return exists(path);
	}

	public static boolean isFileExists(String path) {
		return exists(path);
	}

	/** Moves the file at from to to (replacing it); false when there is no file or it can't be moved. */
	public static boolean moveFile(String from, String to) {
		if (!exists(from) || to == null || to.length() == 0) {
			return false;
		}
		java.io.File dest = new java.io.File(to);
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		try {
			java.nio.file.Files.move(new java.io.File(from).toPath(), dest.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/** Makes the file (a File or a path) ready to be written: its folders and an empty file where there was none. */
	public static void prepareFile(Object obj) {
		java.io.File file = obj instanceof java.io.File ? (java.io.File) obj : new java.io.File(String.valueOf(obj));
		createParentDirs(file);
		try {
			file.createNewFile();
		} catch (java.io.IOException e) {
		}
	}

	/** The length bytes of the file at path from offset on (fewer at its end); null when it can't be read. */
	public static byte[] readBytes(String path, int offset, int length) {
		try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(path, "r")) {
			byte[] bytes = new byte[(int) Math.max(0, Math.min(length, file.length() - offset))];
			file.seek(offset);
			file.readFully(bytes);
			return bytes;
		} catch (Exception e) {
			return null;
		}
	}

	/** The text of the file at path in the given charset; null when it can't be read. */
	public static String readFile(String path, String charset) {
		try {
			return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path)), charset);
		} catch (Exception e) {
			return null;
		}
	}

	public static String readText(String path, String charset) {
		return readFile(path, charset);
	}

	/** Writes the bytes to the file at path (replacing it), making its folders. */
	public static void writeBytes(String path, byte[] bt) {
		java.io.File file = new java.io.File(path);
		createParentDirs(file);
		try {
			java.nio.file.Files.write(file.toPath(), bt);
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	/** Writes the data (bytes) to the file at path (replacing it), making its folders. */
	public static void writeFile(String path, Object data) {
		if (data instanceof byte[]) {
			writeBytes(path, (byte[]) data);
		}
	}

	/** Writes the text (UTF-8) to the file at path (replacing it), making its folders. */
	public static void writeFile(String text, String path) {
		writeText(text, path);
	}

	public static void writeStringToFile(String text, String path) {
		writeText(text, path);
	}

	public static void writeText(String text, String path) {
		if (text != null && path != null) {
			writeBytes(path, text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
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
