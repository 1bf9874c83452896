// Stand-in for the host app's com.zaltatro.android.common.utils.MvPlayUtils (the host app is not part of this project).
package com.zaltatro.android.common.utils;

public class MvPlayUtils {
	public static com.zaltatro.common.filemanager.entity.KGFile findCachedFile(java.lang.Object obj, boolean flag, com.zaltatro.common.entity.MvConstants mvConstants, boolean flag2) {
		return null;
	}

	public static java.lang.Object buildCacheKey(java.lang.Object obj) {
		return null;
	}

	public static boolean isCacheComplete(com.zaltatro.common.filemanager.entity.KGFile kGFile, boolean flag) {
		return false;
	}

	public static void prepareForPlay() {
	}
}
