// Stand-in for the host app's BitmapUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class BitmapUtils {

	/** The colour made opaque (see BitmapUtil.convertColor). */
	public static int adjustColor(int i) {
		return BitmapUtil.convertColor(i);
	}

	/** A box-blurred copy over radius i (see BitmapUtil.blur). */
	public static android.graphics.Bitmap blur(android.graphics.Bitmap bitmap, int i, boolean b) {
		return BitmapUtil.blur(bitmap, i, b);
	}

	/** The bottom part f of the bitmap scaled by f2 x f3 (see BitmapUtil.scaleBitmap). */
	public static android.graphics.Bitmap clip(android.graphics.Bitmap bitmap, float f, float f2, float f3) {
		return BitmapUtil.scaleBitmap(bitmap, f, f2, f3);
	}

	public static android.graphics.drawable.Drawable createButtonBackground(android.content.Context context) {
		return null;
	}

	/** The centre part of the bitmap with the proportions of i x i2, scaled to that size. */
	public static android.graphics.Bitmap cropBitmap(android.graphics.Bitmap bitmap, int i, int i2) {
		return BitmapUtil.cropBitmap(bitmap, i, i2);
	}

	/** The bottom part f of the bitmap scaled by f2 x f3 (see BitmapUtil.scaleBitmap). */
	public static android.graphics.Bitmap cropBitmap(android.graphics.Bitmap bitmap, float f, float f2, float f3) {
		return BitmapUtil.scaleBitmap(bitmap, f, f2, f3);
	}

	/** The bottom part f of the bitmap scaled by i x i2 (see BitmapUtil.scaleBitmap). */
	public static android.graphics.Bitmap cropByRatio(android.graphics.Bitmap bitmap, float f, int i, int i2) {
		return BitmapUtil.scaleBitmap(bitmap, f, i, i2);
	}

	/** The centre part of the bitmap with the proportions of width × height, scaled to that size. */
	public static android.graphics.Bitmap cropToSize(android.graphics.Bitmap bitmap, int width, int height) {
		return BitmapUtil.cropBitmap(bitmap, width, height);
	}

	/** Decodes the image file scaled down to about i x i2; null when it can't be read. */
	public static android.graphics.Bitmap decodeFile(String string, int i, int i2) {
		return BitmapUtil.decodeFile(string, i, i2);
	}

	/** Decodes drawable resource i scaled down to about i2 x i3. */
	public static android.graphics.Bitmap decodeResource(android.content.res.Resources resources, int i, int i2, int i3) {
		return BitmapUtil.decodeSampledBitmap(resources, i, i2, i3);
	}

	/** Decodes drawable resource i scaled down to about i2 x i3. */
	public static android.graphics.Bitmap decodeSampledBitmap(android.content.res.Resources resources, int i, int i2, int i3) {
		return BitmapUtil.decodeSampledBitmap(resources, i, i2, i3);
	}

	/** The drawable as a bitmap (see BitmapUtil.drawableToBitmap). */
	public static android.graphics.Bitmap drawableToBitmap(android.graphics.drawable.Drawable drawable) {
		return BitmapUtil.drawableToBitmap(drawable);
	}

	/** The picture whose file bytes the Base64 text holds; null when they are no picture. */
	public static android.graphics.Bitmap fromString(String string) {
		if (string == null) {
			return null;
		}
		byte[] bytes = android.util.Base64.decode(string, android.util.Base64.DEFAULT);
		return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** The picture's dominant colour; i when it has none. */
	public static int getMainColor(android.graphics.Bitmap bitmap, int i) {
		return bitmap == null ? i : android.support.v7.graphics.Palette.from(bitmap).generate().getDominantColor(i);
	}

	/** The picture scaled to width i and height i2. */
	public static android.graphics.Bitmap resizeBitmap(android.graphics.Bitmap bitmap, int i, int i2) {
		return BitmapUtil.scaleBitmap(bitmap, i, i2);
	}

	/** The picture scaled to width i and height i2, in the config obj (a Bitmap.Config). */
	public static android.graphics.Bitmap resizeBitmap(android.graphics.Bitmap bitmap, Object obj, int i, int i2) {
		return BitmapUtil.toConfig(BitmapUtil.scaleBitmap(bitmap, i, i2), obj);
	}

	/** Writes the bitmap to the file in the format obj (see BitmapUtil.saveBitmap). */
	public static boolean saveBitmap(android.graphics.Bitmap bitmap, String string, Object obj) {
		return BitmapUtil.saveBitmap(bitmap, string, obj);
	}

	/** The picture scaled to width i and height i2. */
	public static android.graphics.Bitmap scale(android.graphics.Bitmap bitmap, int i, int i2) {
		return BitmapUtil.scaleBitmap(bitmap, i, i2);
	}

	/** The bottom part f of the bitmap scaled by f2 x f3 (see BitmapUtil.scaleBitmap). */
	public static android.graphics.Bitmap scale(android.graphics.Bitmap bitmap, float f, float f2, float f3) {
		return BitmapUtil.scaleBitmap(bitmap, f, f2, f3);
	}

	/** The picture scaled to width i and height i2. */
	public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, int i, int i2) {
		return BitmapUtil.scaleBitmap(bitmap, i, i2);
	}

	/** The bottom part f of the bitmap scaled by f2 x f3 (see BitmapUtil.scaleBitmap). */
	public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, float f, float f2, float f3) {
		return BitmapUtil.scaleBitmap(bitmap, f, f2, f3);
	}

	/** The picture scaled to width i and height i2. */
	public static android.graphics.Bitmap zoomBitmap(android.graphics.Bitmap bitmap, int i, int i2) {
		return BitmapUtil.scaleBitmap(bitmap, i, i2);
	}

	/** The colour made opaque (see BitmapUtil.convertColor). */
	public static int convertColor(int i) {
		return BitmapUtil.convertColor(i);
	}

	/** A 1x1 bitmap of the colour (see createColorBitmap). */
	public static android.graphics.Bitmap createSolidBitmap(int i) {
		return createColorBitmap(i);
	}

	/** A bitmap as it is, a drawable drawn into one (see BitmapUtil.toBitmap). */
	public static android.graphics.Bitmap toBitmap(Object obj) {
		return BitmapUtil.toBitmap(obj);
	}

	/** A 1x1 bitmap of the colour (stretched by its users). */
	public static android.graphics.Bitmap createColorBitmap(int i) {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(i);
		return bitmap;
	}

	/** The colour made opaque (see BitmapUtil.convertColor). */
	public static int getBackgroundColor(int i) {
		return BitmapUtil.convertColor(i);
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
