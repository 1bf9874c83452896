// Stand-in for the host app's BitmapBlurUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class BitmapBlurUtils {

	/** The picture scaled to width i and height i2. */
	public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, int i, int i2) {
		return BitmapUtil.scaleBitmap(bitmap, i, i2);
	}

	/** Decodes a drawable resource at its own size. */
	public static android.graphics.Bitmap decodeResource(android.content.res.Resources res, int resId) {
		return BitmapUtil.decodeResource(res, resId);
	}

	/** Decodes a drawable resource scaled down to about width x height. */
	public static android.graphics.Bitmap decodeResource(android.content.res.Resources res, int resId, int width, int height) {
		return BitmapUtil.decodeSampledBitmap(res, resId, width, height);
	}
}
