// Stand-in for the host app's com.zaltatro.framework.common.utils.ListUtils (the host app is not part of this project).
package com.zaltatro.framework.common.utils;

public class ListUtils {
	public static boolean isNotEmpty(java.util.List list) {
		return list != null && !list.isEmpty();
	}
}
