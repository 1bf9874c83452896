// Stand-in for the host app's BitmapCropUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class BitmapCropUtils {

	/** The i3 x i4 piece at (i, i2), kept inside the bitmap (see BitmapUtil.crop). */
	public static android.graphics.Bitmap crop(android.graphics.Bitmap bitmap, int i, int i2, int i3, int i4, Object obj, boolean b) {
		return BitmapUtil.crop(bitmap, i, i2, i3, i4, obj, b);
	}

	/** The image file decoded, or null when it is missing or not an image. */
	public static android.graphics.Bitmap loadBitmap(String string) {
		return BitmapUtil.decodeFile(string);
	}
}
