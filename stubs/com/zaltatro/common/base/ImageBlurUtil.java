// Stand-in for the host app's ImageBlurUtil (the host app is not part of this project).
package com.zaltatro.common.base;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a picture (for page backgrounds): a box blur of the given radius, across and then down.
 */
public class ImageBlurUtil {

	/** A blurred copy of the bitmap; null for no bitmap, the bitmap itself for a radius below 1. */
	public static Bitmap blur(Context context, Bitmap source, int radius) {
		if (source == null) {
			return null;
		}
		if (radius < 1) {
			return source;
		}
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] buffer = new int[w * h];
		boxBlur(pixels, buffer, w, h, radius, true);
		boxBlur(buffer, pixels, w, h, radius, false);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** One pass: every pixel becomes the mean of the pixels within radius along a row (or column). */
	private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		int window = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			long a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[index(line, clamp(i, length), w, horizontal)];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				out[index(line, i, w, horizontal)] = (int) ((a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window));
				int leave = in[index(line, clamp(i - radius, length), w, horizontal)];
				int enter = in[index(line, clamp(i + radius + 1, length), w, horizontal)];
				a += (enter >>> 24) - (leave >>> 24);
				r += ((enter >> 16) & 0xff) - ((leave >> 16) & 0xff);
				g += ((enter >> 8) & 0xff) - ((leave >> 8) & 0xff);
				b += (enter & 0xff) - (leave & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}
}
