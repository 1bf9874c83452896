// Stand-in for the host app's CollectionUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class CollectionUtils {

	public static Object getItem(Object obj, int i) {
		return null;
	}

	public static boolean isEmpty(Object obj) {
		return obj == null || String.valueOf(obj).length() == 0;
	}

	public static int size(Object obj) {
		return 0;
	}
}
