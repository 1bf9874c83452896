// Stand-in for the host app's ImageSaveUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ImageSaveUtil {

	/** The folder saved pictures go to (see ImageUtils.getSaveDir). */
	public static String getSaveDir(android.content.Context context) {
		return ImageUtils.getSaveDir(context);
	}

	/** Writes the bitmap as a JPEG file at the path (see ImageUtils.saveBitmap). */
	public static boolean saveBitmap(android.content.Context context, android.graphics.Bitmap bitmap, String string) {
		return ImageUtils.saveBitmap(context, bitmap, string);
	}
}
