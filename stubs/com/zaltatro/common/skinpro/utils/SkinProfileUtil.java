// Stand-in for the host app's SkinProfileUtil (the host app is not part of this project).
package com.zaltatro.common.skinpro.utils;

public class SkinProfileUtil {

	public static boolean isSkinTintEnabled() {
		return false;
	}
}
