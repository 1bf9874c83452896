// Stand-in for the host app's com.zaltatro.common.filemanager.service.cache.CacheFileIndex (the host app is not part of this project).
package com.zaltatro.common.filemanager.service.cache;

public class CacheFileIndex {
	public static void getCachePath(java.lang.Object obj, java.lang.Object obj2) {
	}

	public static java.lang.String getCachePath(boolean flag, java.lang.Object obj) {
		return "";
	}
}
