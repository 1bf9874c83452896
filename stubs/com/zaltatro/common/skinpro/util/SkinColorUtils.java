// Stand-in for the host app's SkinColorUtils (the host app is not part of this project).
package com.zaltatro.common.skinpro.util;

public class SkinColorUtils {

	public static int adjustAlpha(int i, float f) {
		return (i & 0x00ffffff) | (Math.round(android.graphics.Color.alpha(i) * f) << 24);
	}

	public static int adjustColor(int i, float f) {
		return android.graphics.Color.argb(Math.round(f * 255), android.graphics.Color.red(i), android.graphics.Color.green(i), android.graphics.Color.blue(i));
	}

	public static int withAlpha(int i, float f) {
		return android.graphics.Color.argb(Math.round(f * 255), android.graphics.Color.red(i), android.graphics.Color.green(i), android.graphics.Color.blue(i));
	}
}
