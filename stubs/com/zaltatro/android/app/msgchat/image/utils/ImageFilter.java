// Stand-in for the host app's com.zaltatro.android.app.msgchat.image.utils.ImageFilter (the host app is not part of this project).
package com.zaltatro.android.app.msgchat.image.utils;

public class ImageFilter {
	/** Whether the file's name (a path) names an image type. */
	public static boolean isImage(java.lang.Object obj) {
		return ImageUtils.isImage(obj);
	}

	/** Whether the file (a path) exists and holds bytes. */
	public static boolean isAllowed(java.lang.Object obj) {
		return ImageUtils.passesFilter(obj);
	}
}
