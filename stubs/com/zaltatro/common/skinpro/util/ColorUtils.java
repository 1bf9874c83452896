// Stand-in for the host app's ColorUtils (the host app is not part of this project).
package com.zaltatro.common.skinpro.util;

public class ColorUtils {

	public static int applyAlpha(int i, float f) {
		return android.graphics.Color.argb(Math.round(f * 255), android.graphics.Color.red(i), android.graphics.Color.green(i), android.graphics.Color.blue(i));
	}

	public static String colorToHex(int i) {
		return String.format("#%08X", i);
	}

	public static int withAlpha(int i, float f) {
		return android.graphics.Color.argb(Math.round(f * 255), android.graphics.Color.red(i), android.graphics.Color.green(i), android.graphics.Color.blue(i));
	}

	public static int blendAlpha(int i, float f) {
		return android.graphics.Color.argb(Math.round(f * 255), android.graphics.Color.red(i), android.graphics.Color.green(i), android.graphics.Color.blue(i));
	}

	public static int getAlphaColor(int i, float f) {
		return android.graphics.Color.argb(Math.round(f * 255), android.graphics.Color.red(i), android.graphics.Color.green(i), android.graphics.Color.blue(i));
	}
}
