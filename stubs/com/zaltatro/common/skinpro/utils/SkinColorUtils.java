// Stand-in for the host app's SkinColorUtils (the host app is not part of this project).
package com.zaltatro.common.skinpro.utils;

public class SkinColorUtils {

	public static int applyAlpha(int i, float f) {
		return 0;
	}

	public static int getAlphaColor(int i, float f) {
		return 0;
	}
}
