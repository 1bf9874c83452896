// Stand-in for the host app's FileCache (the host app is not part of this project).
package com.zaltatro.common.utils;

public class FileCache {

	private java.io.File dir;

	public static FileCache create(java.io.File dir) {
		FileCache cache = new FileCache();
		cache.dir = dir;
		if (dir != null) {
			dir.mkdirs();
		}
		return cache;
	}

	public static FileCache get(java.io.File dir) {
		return create(dir);
	}

	/** The text kept under the key (a file of the cache's folder), or null when none is. */
	public String getAsString(String string) {
		try {
			return new String(java.nio.file.Files.readAllBytes(file(string).toPath()), java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			return null;
		}
	}

	/** Keeps the text under the key, in place of what was there. */
	public void put(String string, String string2) {
		try {
			java.nio.file.Files.write(file(string).toPath(), string2.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		} catch (java.io.IOException e) {
			// not kept, as when the host's cache cannot write
		}
	}

	private java.io.File file(String key) throws java.io.UnsupportedEncodingException {
		return new java.io.File(dir, java.net.URLEncoder.encode(key, "UTF-8"));
	}
}
