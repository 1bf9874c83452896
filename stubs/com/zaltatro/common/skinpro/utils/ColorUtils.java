// Stand-in for the host app's ColorUtils (the host app is not part of this project).
package com.zaltatro.common.skinpro.utils;

public class ColorUtils {

	public static int applyAlpha(int i, float f) {
		return android.graphics.Color.argb(Math.round(f * 255), android.graphics.Color.red(i), android.graphics.Color.green(i), android.graphics.Color.blue(i));
	}
}
