// Stand-in for the host app's SkinColorUtils (the host app is not part of this project).
package com.zaltatro.common.skinpro.util;

public class SkinColorUtils {

	public static int adjustAlpha(int i, float f) {
		return 0;
	}

	public static int adjustColor(int i, float f) {
		return 0;
	}

	public static Object applyAlpha(int i, float f) {
		return null;
	}

	public static int withAlpha(int i, float f) {
		return 0;
	}
}
