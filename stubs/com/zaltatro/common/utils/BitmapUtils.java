// Stand-in for the host app's BitmapUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class BitmapUtils {

	public static int adjustColor(int i) {
		return 0;
	}

	public static android.graphics.Bitmap blur(android.graphics.Bitmap bitmap, float f) {
		return null;
	}

	public static android.graphics.Bitmap blur(android.graphics.Bitmap bitmap, int i, boolean b) {
		return null;
	}

	public static android.graphics.Bitmap clip(android.graphics.Bitmap bitmap, float f, float f2, float f3) {
		return null;
	}

	public static android.graphics.drawable.Drawable createButtonBackground(android.content.Context context) {
		return null;
	}

	public static android.graphics.Bitmap cropBitmap(android.graphics.Bitmap bitmap, int i, int i2) {
		return null;
	}

	public static android.graphics.Bitmap cropBitmap(android.graphics.Bitmap bitmap, float f, float f2, float f3) {
		return null;
	}

	public static android.graphics.Bitmap cropByRatio(android.graphics.Bitmap bitmap, float f, int i, int i2) {
		return null;
	}

	public static android.graphics.Bitmap cropSquare(android.graphics.Bitmap bitmap, int i) {
		return null;
	}

	public static android.graphics.Bitmap cropToSize(android.graphics.Bitmap bitmap, Object obj, int i, int i2) {
		return null;
	}

	public static android.graphics.Bitmap decodeFile(String string, int i, int i2) {
		return null;
	}

	public static android.graphics.Bitmap decodeResource(android.content.res.Resources resources, int i, int i2, int i3) {
		return null;
	}

	public static android.graphics.Bitmap decodeSampledBitmap(android.content.res.Resources resources, int i, int i2, int i3) {
		return null;
	}

	public static android.graphics.Bitmap drawableToBitmap(android.graphics.drawable.Drawable drawable) {
		return null;
	}

	public static android.graphics.Bitmap fromString(String string) {
		return null;
	}

	public static int getMainColor(android.graphics.Bitmap bitmap, int i) {
		return 0;
	}

	public static android.graphics.Bitmap resizeBitmap(android.graphics.Bitmap bitmap, int i, int i2) {
		return null;
	}

	public static android.graphics.Bitmap resizeBitmap(android.graphics.Bitmap bitmap, Object obj, int i, int i2) {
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

	public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, int i, int i2) {
		return null;
	}

	public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, float f, float f2, float f3) {
		return null;
	}

	public static android.graphics.drawable.Drawable toDrawable(android.graphics.Bitmap bitmap) {
		return null;
	}

	public static android.graphics.Bitmap zoomBitmap(android.graphics.Bitmap bitmap, int i, int i2) {
		return null;
	}

	public static int convertColor(int i) {
		return 0;
	}

	public static android.graphics.Bitmap createSolidBitmap(int i) {
		return null;
	}

	public static android.graphics.Bitmap toBitmap(Object obj) {
		return null;
	}

	/** A 1x1 bitmap of the colour (stretched by its users). */
	public static android.graphics.Bitmap createColorBitmap(int i) {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(i);
		return bitmap;
	}

	public static int getBackgroundColor(int i) {
		return 0;
	}

	public static android.graphics.Bitmap scaleToWidth(android.graphics.Bitmap bitmap, int i) {
		return null;
	}
}
