// Stand-in for the host app's ColorUtils (the host app is not part of this project).
package com.zaltatro.common.skinpro.util;

public class ColorUtils {

	public static int applyAlpha(int i, float f) {
		return 0;
	}

	public static String colorToHex(int i) {
		return "";
	}

	public static int withAlpha(int i, float f) {
		return 0;
	}

	public static int blendAlpha(int i, float f) {
		return 0;
	}

	public static int getAlphaColor(int i, float f) {
		return 0;
	}
}
