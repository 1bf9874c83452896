// Stand-in for the host app's BitmapBlurUtils (the host app is not part of this project).
package com.zaltatro.common.base;

public class BitmapBlurUtils {

	/** A blurred copy over about radius pixels (see BitmapUtil.blurBitmap). */
	public static android.graphics.Bitmap blur(android.content.Context context, android.graphics.Bitmap bitmap, int radius) {
		return com.zaltatro.common.utils.BitmapUtil.blurBitmap(bitmap, radius);
	}
}
