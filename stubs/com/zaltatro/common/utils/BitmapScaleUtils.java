// Stand-in for the host app's BitmapScaleUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class BitmapScaleUtils {

	/** ThumbnailUtil.createThumbnail under the name some callers use. */
	public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, double d) {
		return ThumbnailUtil.createThumbnail(bitmap, d);
	}
}
