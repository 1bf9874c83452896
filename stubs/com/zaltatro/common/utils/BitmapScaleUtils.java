// Stand-in for the host app's BitmapScaleUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class BitmapScaleUtils {

	public static android.graphics.Bitmap scaleBitmap(android.graphics.Bitmap bitmap, double d) {
		return null;
	}
}
