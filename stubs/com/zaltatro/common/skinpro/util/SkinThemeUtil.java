// Stand-in for the host app's SkinThemeUtil (the host app is not part of this project).
package com.zaltatro.common.skinpro.util;

public class SkinThemeUtil {

	public static boolean isCustomSkin() {
		return false;
	}
}
