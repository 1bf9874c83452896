// Stand-in for the host app's com.zaltatro.framework.common.utils.StorageUtils (the host app is not part of this project).
package com.zaltatro.framework.common.utils;

public class StorageUtils {
	public static void createDir(android.content.Context context, java.lang.String text, int value) {
	}
}
