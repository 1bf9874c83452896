// Stand-in for the host app's ThumbnailUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ThumbnailUtil {

	public static android.graphics.Bitmap createThumbnail(android.graphics.Bitmap bitmap, double d) {
		return null;
	}
}
