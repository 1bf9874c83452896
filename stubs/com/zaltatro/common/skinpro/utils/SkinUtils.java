// Stand-in for the host app's SkinUtils (the host app is not part of this project).
package com.zaltatro.common.skinpro.utils;

public class SkinUtils {

	public static boolean isCustomSkin() {
		return false;
	}

	public static boolean isSkinApplied() {
		return false;
	}
}
