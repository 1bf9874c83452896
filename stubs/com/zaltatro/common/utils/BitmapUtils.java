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

	/** The centre part of the bitmap with the proportions of width × height, scaled to that size. */
	public static android.graphics.Bitmap cropToSize(android.graphics.Bitmap bitmap, int width, int height) {
		return BitmapUtil.cropBitmap(bitmap, width, height);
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

	/** The drawable resource decoded and turned grey (no colour saturation); null if it can't be decoded. */
	public static android.graphics.Bitmap getGrayBitmap(android.content.Context context, int resId) {
		android.graphics.Bitmap source = android.graphics.BitmapFactory.decodeResource(context.getResources(), resId);
		if (source == null) {
			return null;
		}
		android.graphics.Bitmap gray = android.graphics.Bitmap.createBitmap(source.getWidth(), source.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888);
		android.graphics.ColorMatrix matrix = new android.graphics.ColorMatrix();
		matrix.setSaturation(0);
		android.graphics.Paint paint = new android.graphics.Paint();
		paint.setColorFilter(new android.graphics.ColorMatrixColorFilter(matrix));
		new android.graphics.Canvas(gray).drawBitmap(source, 0, 0, paint);
		return gray;
	}

	/** Decodes a drawable resource at its own size; null when it is not a bitmap. */
	public static android.graphics.Bitmap decodeResource(android.content.Context context, int resId) {
		return android.graphics.BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** Decodes a drawable resource scaled to fit within width x height (keeping its aspect). */
	public static android.graphics.Bitmap loadResourceBitmap(android.content.Context context, int resId, int width, int height) {
		return BitmapUtil.decodeResource(context, resId, width, height);
	}
}
