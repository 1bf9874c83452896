// Stand-in for the host app's ColorUtil (the host app is not part of this project).
package com.zaltatro.common.skinpro.util;

public class ColorUtil {

	public static int adjustColor(int i, float f) {
		return 0;
	}

	public static int applyAlpha(int i, float f) {
		return 0;
	}

	public static String toHexString(int i) {
		return "";
	}

	public static int withAlpha(int i, float f) {
		return 0;
	}
}
