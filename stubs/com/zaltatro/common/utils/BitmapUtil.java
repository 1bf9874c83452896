// Stand-in for the host app's BitmapUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class BitmapUtil {

	/** A box-blurred copy over radius i (see ImageBlurUtil); null stays null. */
	public static android.graphics.Bitmap blur(android.graphics.Bitmap bitmap, int i, boolean b) {
		return com.zaltatro.common.base.ImageBlurUtil.blur(null, bitmap, i);
	}

	/**
	 * With a share for obj (a number): the bottom part of the bitmap scaled by i x i2, as
	 * scaleBitmap(bitmap, share, i, i2); with a Bitmap.Config: the centre part with the proportions
	 * of i x i2 at that size, in that config.
	 */
	public static android.graphics.Bitmap cropBitmap(android.graphics.Bitmap bitmap, Object obj, int i, int i2) {
		if (obj instanceof Number) {
			return scaleBitmap(bitmap, ((Number) obj).floatValue(), i, i2);
		}
		return toConfig(cropBitmap(bitmap, i, i2), obj);
	}

	/** The bitmap in the config (a Bitmap.Config); itself when it has it already or none is given. */
	static android.graphics.Bitmap toConfig(android.graphics.Bitmap bitmap, Object config) {
		if (bitmap == null || !(config instanceof android.graphics.Bitmap.Config) || bitmap.getConfig() == config) {
			return bitmap;
		}
		return bitmap.copy((android.graphics.Bitmap.Config) config, false);
	}

	/**
	 * The w x h piece at (x, y), moved inside the bitmap where it would reach past an edge, drawn
	 * through the matrix (an android.graphics.Matrix, or null for none); null stays null.
	 */
	public static android.graphics.Bitmap crop(android.graphics.Bitmap bitmap, int x, int y, int w, int h, Object matrix, boolean filter) {
		if (bitmap == null) {
			return null;
		}
		w = Math.max(1, Math.min(w, bitmap.getWidth()));
		h = Math.max(1, Math.min(h, bitmap.getHeight()));
		x = Math.max(0, Math.min(x, bitmap.getWidth() - w));
		y = Math.max(0, Math.min(y, bitmap.getHeight() - h));
		return android.graphics.Bitmap.createBitmap(bitmap, x, y, w, h, (android.graphics.Matrix) matrix, filter);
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

	/** The top i rows of the bitmap (all of it when it is not that high); null stays null. */
	public static android.graphics.Bitmap cropHeight(android.graphics.Bitmap bitmap, int i) {
		if (bitmap == null) {
			return null;
		}
		return android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), Math.max(1, Math.min(i, bitmap.getHeight())));
	}

	/** The centre square of the bitmap, scaled to i x i. */
	public static android.graphics.Bitmap cropToSize(android.graphics.Bitmap bitmap, int i) {
		return cropBitmap(bitmap, i, i);
	}

	/**
	 * The drawable as a bitmap: a bitmap drawable's own bitmap, else the drawable drawn at its own
	 * size (1 px where it has none); null stays null.
	 */
	public static android.graphics.Bitmap drawableToBitmap(android.graphics.drawable.Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap() != null) {
			return ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
		android.graphics.Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(new android.graphics.Canvas(bitmap));
		drawable.setBounds(bounds);
		return bitmap;
	}

	/** The picture's dominant colour (its most populous colour group); 0 for no picture. */
	public static int getDominantColor(android.graphics.Bitmap bitmap) {
		return bitmap == null ? 0 : android.support.v7.graphics.Palette.from(bitmap).generate().getDominantColor(0);
	}

	/** A button background: the skin's theme colour with 4dp round corners, lighter while pressed. */
	public static android.graphics.drawable.Drawable getSelector(android.content.Context context) {
		int color = com.zaltatro.common.skinpro.manager.SkinManager.getInstance().getColor("THEME");
		float radius = 4 * context.getResources().getDisplayMetrics().density;
		android.graphics.drawable.GradientDrawable normal = new android.graphics.drawable.GradientDrawable();
		normal.setColor(color);
		normal.setCornerRadius(radius);
		android.graphics.drawable.GradientDrawable pressed = new android.graphics.drawable.GradientDrawable();
		pressed.setColor((color & 0x00ffffff) | 0x99000000);
		pressed.setCornerRadius(radius);
		return DrawableUtils.createPressedSelector(normal, pressed);
	}

	/** Writes the bitmap to the file at path in the format (a Bitmap.CompressFormat, JPEG when none); false when it could not be written. */
	public static boolean saveBitmap(android.graphics.Bitmap bitmap, String string, Object obj) {
		if (bitmap == null || string == null) {
			return false;
		}
		java.io.File file = new java.io.File(string);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		android.graphics.Bitmap.CompressFormat format = obj instanceof android.graphics.Bitmap.CompressFormat
				? (android.graphics.Bitmap.CompressFormat) obj : android.graphics.Bitmap.CompressFormat.JPEG;
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			return bitmap.compress(format, 90, out);
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/** scaleBitmap under the name some callers use. */
	public static android.graphics.Bitmap scale(android.graphics.Bitmap bitmap, int i, int i2) {
		return scaleBitmap(bitmap, i, i2);
	}

	/** scaleBitmap(bitmap, f, f2, f3) under the name some callers use. */
	public static android.graphics.Bitmap scale(android.graphics.Bitmap bitmap, float f, float f2, float f3) {
		return scaleBitmap(bitmap, f, f2, f3);
	}

	/** The picture scaled to width i, keeping its proportions. */
	public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, int i) {
		return scaleBitmapToWidth(bitmap, i);
	}

	/** The picture scaled to width i and height i2. */
	public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, int i, int i2) {
		return android.graphics.Bitmap.createScaledBitmap(bitmap, i, i2, true);
	}

	/**
	 * The bottom part of the bitmap, f of its height (a panel's share of the screen behind it),
	 * scaled by f2 across and f3 down; null stays null.
	 */
	public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, float f, float f2, float f3) {
		if (bitmap == null) {
			return null;
		}
		int h = bitmap.getHeight();
		int part = Math.max(1, Math.min(h, Math.round(h * f)));
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		matrix.setScale(f2, f3);
		return android.graphics.Bitmap.createBitmap(bitmap, 0, h - part, bitmap.getWidth(), part, matrix, true);
	}

	/** The picture scaled to width i, keeping its proportions; itself for no width. */
	public static android.graphics.Bitmap scaleBitmapToWidth(android.graphics.Bitmap bitmap, int i) {
		if (bitmap == null || i <= 0) {
			return bitmap;
		}
		int h = Math.max(1, Math.round((float) i / bitmap.getWidth() * bitmap.getHeight()));
		return android.graphics.Bitmap.createScaledBitmap(bitmap, i, h, true);
	}

	/** The bitmap as a drawable at the app's density; null stays null. */
	public static android.graphics.drawable.Drawable toDrawable(android.graphics.Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		android.content.Context context = com.zaltatro.common.app.KGCommonApplication.getContext();
		return new android.graphics.drawable.BitmapDrawable(
				context != null ? context.getResources() : android.content.res.Resources.getSystem(), bitmap);
	}

	/** The colour made opaque (see convertColor). */
	public static int adjustColor(int i) {
		return convertColor(i);
	}

	/** A bitmap as it is, a drawable drawn into one (drawableToBitmap); null for anything else. */
	public static android.graphics.Bitmap toBitmap(Object obj) {
		if (obj instanceof android.graphics.Bitmap) {
			return (android.graphics.Bitmap) obj;
		}
		return obj instanceof android.graphics.drawable.Drawable ? drawableToBitmap((android.graphics.drawable.Drawable) obj) : null;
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
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
		return android.graphics.BitmapFactory.decodeResource(res, resId, options);
	}

	/** Decodes the image file scaled down by a power of two to about reqWidth x reqHeight; null when it can't be read. */
	public static android.graphics.Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
		if (path == null) {
			return null;
		}
		android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		android.graphics.BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
		return android.graphics.BitmapFactory.decodeFile(path, options);
	}

	/** The largest power of two that keeps the decoded bounds at least reqWidth x reqHeight. */
	private static int sampleSize(android.graphics.BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sample = 1;
		while (reqWidth > 0 && reqHeight > 0
				&& options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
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
