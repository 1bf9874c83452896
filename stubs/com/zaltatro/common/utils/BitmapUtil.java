// Stand-in for the host app's BitmapUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class BitmapUtil {

	public static android.graphics.Bitmap blur(android.graphics.Bitmap bitmap, int i, boolean b) {
		return null;
	}

	public static android.graphics.Bitmap cropBitmap(android.graphics.Bitmap bitmap, Object obj, int i, int i2) {
		return null;
	}

	public static android.graphics.Bitmap cropHeight(android.graphics.Bitmap bitmap, int i) {
		return null;
	}

	public static android.graphics.Bitmap cropToSize(android.graphics.Bitmap bitmap, int i) {
		return null;
	}

	public static android.graphics.Bitmap drawableToBitmap(android.graphics.drawable.Drawable drawable) {
		return null;
	}

	public static int getDominantColor(android.graphics.Bitmap bitmap) {
		return 0;
	}

	public static android.graphics.drawable.Drawable getSelector(android.content.Context context) {
		return null;
	}

	public static android.graphics.Bitmap loadBitmap(String string) {
		return null;
	}

	public static boolean saveBitmap(android.graphics.Bitmap bitmap, String string, Object obj) {
		return false;
	}

	public static android.graphics.Bitmap scale(android.graphics.Bitmap bitmap, int i, int i2) {
		return null;
	}

	public static android.graphics.Bitmap scale(android.graphics.Bitmap bitmap, float f, float f2, float f3) {
		return null;
	}

	public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, int i) {
		return null;
	}

	public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, int i, int i2) {
		return null;
	}

	public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, float f, float f2, float f3) {
		return null;
	}

	public static android.graphics.Bitmap scaleBitmapToWidth(android.graphics.Bitmap bitmap, int i) {
		return null;
	}

	public static android.graphics.drawable.Drawable toDrawable(android.graphics.Bitmap bitmap) {
		return null;
	}

	public static int adjustColor(int i) {
		return 0;
	}

	public static android.graphics.Bitmap toBitmap(Object obj) {
		return null;
	}

	/** The image file decoded, or null when it is missing or not an image. */
	public static android.graphics.Bitmap decodeFile(String path) {
		if (path == null || !new java.io.File(path).exists()) {
			return null;
		}
		return android.graphics.BitmapFactory.decodeFile(path);
	}
}
