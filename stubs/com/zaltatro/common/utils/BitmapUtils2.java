// Stand-in for the host app's BitmapUtils2 (the host app is not part of this project).
package com.zaltatro.common.utils;

public class BitmapUtils2 {

	/** The i3 x i4 piece at (i, i2), kept inside the bitmap (see BitmapUtil.crop). */
	public static android.graphics.Bitmap crop(android.graphics.Bitmap bitmap, int i, int i2, int i3, int i4, Object obj, boolean b) {
		return BitmapUtil.crop(bitmap, i, i2, i3, i4, obj, b);
	}

	/** The picture file as a bitmap (mutable when asked); null when it can't be read. */
	public static android.graphics.Bitmap decodeBitmap(String string, boolean b) {
		return FileUtils2.decodeBitmap(string, b);
	}
}
