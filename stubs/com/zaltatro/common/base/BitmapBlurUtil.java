// Stand-in for the host app's BitmapBlurUtil (the host app is not part of this project).
package com.zaltatro.common.base;

public class BitmapBlurUtil {

	/** A box-blurred copy over radius i (see ImageBlurUtil). */
	public static android.graphics.Bitmap blur(android.content.Context context, android.graphics.Bitmap bitmap, int i) {
		return ImageBlurUtil.blur(context, bitmap, i);
	}
}
