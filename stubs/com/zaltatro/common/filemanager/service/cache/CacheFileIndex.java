// Stand-in for the host app's com.zaltatro.common.filemanager.service.cache.CacheFileIndex (the host app is not part of this project).
package com.zaltatro.common.filemanager.service.cache;

/**
 * Where the host's player caches a streamed file: one file per key in the app's cache folder.
 */
public class CacheFileIndex {

	/** The cache file of key (e.g. the hash of a URL); ext, when given, is its file extension. */
	public static java.lang.String getCachePath(java.lang.Object key, java.lang.Object ext) {
		android.content.Context context = com.zaltatro.common.app.KGCommonApplication.getContext();
		java.io.File dir = context == null ? new java.io.File(System.getProperty("java.io.tmpdir"))
				: context.getCacheDir();
		String name = String.valueOf(key) + (ext == null ? "" : "." + ext);
		return new java.io.File(new java.io.File(dir, "mvcache"), name).getAbsolutePath();
	}

	public static java.lang.String getCachePath(boolean flag, java.lang.Object obj) {
		return getCachePath(obj, null);
	}
}
