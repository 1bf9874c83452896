// Stand-in for the host app's BitmapBlurUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class BitmapBlurUtils {

	public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, int i, int i2) {
		return null;
	}
}
