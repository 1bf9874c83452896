// Stand-in for the host app's ViewUtils (the host app is not part of this project).
package com.zaltatro.common.widget;

public class ViewUtils {

	public static Object setOnClickListener(Object obj, Object obj2) {
		return null;
	}
}
