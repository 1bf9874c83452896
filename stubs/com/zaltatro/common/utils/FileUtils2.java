// Stand-in for the host app's FileUtils2 (the host app is not part of this project).
package com.zaltatro.common.utils;

public class FileUtils2 {

	/** The i3 x i4 piece at (i, i2), kept inside the bitmap (see BitmapUtil.crop). */
	public static android.graphics.Bitmap cropBitmap(android.graphics.Bitmap bitmap, int i, int i2, int i3, int i4, Object obj, boolean b) {
		return BitmapUtil.crop(bitmap, i, i2, i3, i4, obj, b);
	}

	/** The picture file as a bitmap; null when it can't be read. */
	public static android.graphics.Bitmap decodeBitmap(String string) {
		return string == null ? null : android.graphics.BitmapFactory.decodeFile(string);
	}

	/** As decodeBitmap(path); mutable asks for a bitmap that can be drawn on. */
	public static android.graphics.Bitmap decodeBitmap(String string, boolean mutable) {
		android.graphics.Bitmap bitmap = decodeBitmap(string);
		if (bitmap != null && mutable && !bitmap.isMutable()) {
			android.graphics.Bitmap copy = bitmap.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
			return copy != null ? copy : bitmap;
		}
		return bitmap;
	}
}
