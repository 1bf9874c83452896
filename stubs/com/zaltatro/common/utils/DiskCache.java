// Stand-in for the host app's DiskCache (the host app is not part of this project).
package com.zaltatro.common.utils;

/** Small strings kept by key in files under the app's cache folder. */
public class DiskCache {

	private final java.io.File dir;

	private DiskCache(java.io.File dir) {
		this.dir = dir;
	}

	public static DiskCache get(android.content.Context context) {
		java.io.File base = context == null ? new java.io.File(System.getProperty("java.io.tmpdir")) : context.getCacheDir();
		java.io.File dir = new java.io.File(base, "disk_cache");
		dir.mkdirs();
		return new DiskCache(dir);
	}

	private java.io.File fileOf(String key) {
		return new java.io.File(dir, String.valueOf(key == null ? "" : key).hashCode() + ".txt");
	}

	/** The string kept under key; null when there is none. */
	public String getAsString(String key) {
		java.io.File f = fileOf(key);
		if (!f.exists()) {
			return null;
		}
		try {
			return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
		} catch (java.io.IOException e) {
			return null;
		}
	}

	public void put(String key, String value) {
		java.io.File f = fileOf(key);
		try {
			if (value == null) {
				f.delete();
			} else {
				java.nio.file.Files.write(f.toPath(), value.getBytes("UTF-8"));
			}
		} catch (java.io.IOException e) {
			// a cache that can't be written just misses next time
		}
	}
}
