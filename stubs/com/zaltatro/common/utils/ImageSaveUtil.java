// Stand-in for the host app's ImageSaveUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ImageSaveUtil {

	public static String getSaveDir(android.content.Context context) {
		return "";
	}

	public static boolean saveBitmap(android.content.Context context, android.graphics.Bitmap bitmap, String string) {
		return false;
	}
}
