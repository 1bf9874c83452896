// Stand-in for the host app's CollectionUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class CollectionUtils {

	/** The item at i of a list or an array; null when out of range. */
	public static Object getItem(Object obj, int i) {
		if (i < 0 || i >= size(obj)) {
			return null;
		}
		if (obj instanceof java.util.List) {
			return ((java.util.List) obj).get(i);
		}
		return obj.getClass().isArray() ? java.lang.reflect.Array.get(obj, i) : null;
	}

	public static boolean isEmpty(Object obj) {
		return obj == null || String.valueOf(obj).length() == 0;
	}

	/** The number of items of a collection or an array; 0 for anything else. */
	public static int size(Object obj) {
		if (obj instanceof java.util.Collection) {
			return ((java.util.Collection) obj).size();
		}
		return obj != null && obj.getClass().isArray() ? java.lang.reflect.Array.getLength(obj) : 0;
	}
}
