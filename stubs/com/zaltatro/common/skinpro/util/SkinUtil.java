// Stand-in for the host app's SkinUtil (the host app is not part of this project).
package com.zaltatro.common.skinpro.util;

public class SkinUtil {

	public static boolean shouldTint() {
		return false;
	}
}
