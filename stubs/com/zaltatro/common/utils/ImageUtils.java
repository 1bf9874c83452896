// Stand-in for the host app's ImageUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ImageUtils {

	public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, int i, int i2) {
		return null;
	}
}
