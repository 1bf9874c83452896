// Stand-in for the host app's ImageUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ImageUtils {

	/** The folder saved pictures go to: the shared pictures folder. */
	public static String getSaveDir(android.content.Context context) {
		java.io.File dir = android.os.Environment
				.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
		return dir == null ? null : dir.getAbsolutePath();
	}

	/** Writes the bitmap as a JPEG file at path; false when it could not be written. */
	public static boolean saveBitmap(android.content.Context context, android.graphics.Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return false;
		}
		java.io.FileOutputStream out = null;
		try {
			out = new java.io.FileOutputStream(path);
			return bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		} catch (java.io.IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (java.io.IOException ignored) {
				}
			}
		}
	}

	/** The picture scaled to width i and height i2. */
	public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, int i, int i2) {
		return BitmapUtil.scaleBitmap(bitmap, i, i2);
	}
}
