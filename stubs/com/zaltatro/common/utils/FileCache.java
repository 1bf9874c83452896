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

	public String get(Object obj) {
		return "";
	}

	public String getAsString(String string) {
		return "";
	}

	public void put(String string, String string2) {
		
	}
}
