package com.zaltatro.ktv.android.common.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the module's views.
 */
public class BitmapUtils {

	/**
	 * The bitmap scaled to the size (the same bitmap when it has that size or is null, or the
	 * size is not positive).
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0
				|| (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
