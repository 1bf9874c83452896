// Stand-in for the host app's ThumbnailUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ThumbnailUtil {

	/**
	 * A new picture: the given one scaled down, keeping its shape, until its pixels take at most
	 * maxKb kilobytes (a share's thumbnail); one that is small enough is copied as it is.
	 */
	public static android.graphics.Bitmap createThumbnail(android.graphics.Bitmap bitmap, double maxKb) {
		double scale = Math.sqrt(maxKb * 1024 / bitmap.getByteCount());
		if (scale >= 1) {
			return bitmap.copy(bitmap.getConfig(), false);
		}
		return android.graphics.Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}
}
