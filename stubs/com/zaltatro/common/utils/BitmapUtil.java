// Stand-in for the host app's BitmapUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class BitmapUtil {

	public static android.graphics.Bitmap blur(android.graphics.Bitmap bitmap, int i, boolean b) {
		return null;
	}

	public static android.graphics.Bitmap cropBitmap(android.graphics.Bitmap bitmap, Object obj, int i, int i2) {
		return null;
	}

	/** The centre part of the bitmap with the proportions of width × height, scaled to that size. */
	public static android.graphics.Bitmap cropBitmap(android.graphics.Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		int cw = bw;
		int ch = (int) ((long) bw * height / width);
		if (ch > bh) {
			ch = bh;
			cw = (int) ((long) bh * width / height);
		}
		android.graphics.Bitmap part = android.graphics.Bitmap.createBitmap(bitmap, (bw - cw) / 2, (bh - ch) / 2,
				Math.max(1, cw), Math.max(1, ch));
		return android.graphics.Bitmap.createScaledBitmap(part, width, height, true);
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

	/** scaleBitmap under the name some callers use. */
	public static android.graphics.Bitmap scale(android.graphics.Bitmap bitmap, int i, int i2) {
		return scaleBitmap(bitmap, i, i2);
	}

	public static android.graphics.Bitmap scale(android.graphics.Bitmap bitmap, float f, float f2, float f3) {
		return null;
	}

	public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, int i) {
		return null;
	}

	/** The picture scaled to width i and height i2. */
	public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, int i, int i2) {
		return android.graphics.Bitmap.createScaledBitmap(bitmap, i, i2, true);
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

	/** The colour made opaque. */
	public static int convertColor(int color) {
		return color | 0xFF000000;
	}

	/**
	 * A blurred copy: the picture is shrunk by the radius and drawn back at full size with
	 * filtering, which smears details over about radius pixels. Null stays null.
	 */
	public static android.graphics.Bitmap blurBitmap(android.graphics.Bitmap bitmap, float radius) {
		if (bitmap == null || radius <= 1f) {
			return bitmap;
		}
		int w = Math.max(1, Math.round(bitmap.getWidth() / radius));
		int h = Math.max(1, Math.round(bitmap.getHeight() / radius));
		android.graphics.Bitmap small = android.graphics.Bitmap.createScaledBitmap(bitmap, w, h, true);
		return android.graphics.Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
	}

	/** Decodes a drawable resource at its own size; null when it is not a bitmap. */
	public static android.graphics.Bitmap decodeResource(android.content.res.Resources res, int resId) {
		return android.graphics.BitmapFactory.decodeResource(res, resId);
	}

	/** Decodes a drawable resource scaled down by a power of two to about reqWidth x reqHeight. */
	public static android.graphics.Bitmap decodeSampledBitmap(android.content.res.Resources res, int resId, int reqWidth, int reqHeight) {
		android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		android.graphics.BitmapFactory.decodeResource(res, resId, options);
		int sample = 1;
		while (reqWidth > 0 && reqHeight > 0
				&& options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return android.graphics.BitmapFactory.decodeResource(res, resId, options);
	}

	/** Loads the image at url into the view, showing placeholderId until it arrives or fails. */
	public static void loadImage(android.widget.ImageView view, android.content.Context context, String url, int placeholderId) {
		if (view == null || context == null) {
			return;
		}
		com.bumptech.glide.Glide.with(context).load(url).placeholder(placeholderId).error(placeholderId).into(view);
	}

	/** Decodes a drawable resource scaled to fit within width x height (keeping its aspect). */
	public static android.graphics.Bitmap decodeResource(android.content.Context context, int resId, int width, int height) {
		android.graphics.Bitmap source = decodeResource(context.getResources(), resId);
		if (source == null || width <= 0 || height <= 0
				|| (source.getWidth() <= width && source.getHeight() <= height)) {
			return source;
		}
		float scale = Math.min(width / (float) source.getWidth(), height / (float) source.getHeight());
		return android.graphics.Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
				Math.max(1, Math.round(source.getHeight() * scale)), true);
	}
}
