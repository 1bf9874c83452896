// Stand-in for the host app's cj (the host app is not part of this project).
package com.zaltatro.common.utils;

public class cj {

	public static Object b(android.content.Context context, float f) {
		return null;
	}
}
