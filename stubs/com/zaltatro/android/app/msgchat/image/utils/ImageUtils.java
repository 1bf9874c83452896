// Stand-in for the host app's com.zaltatro.android.app.msgchat.image.utils.ImageUtils (the host app is not part of this project).
package com.zaltatro.android.app.msgchat.image.utils;

public class ImageUtils {
	/** Whether the file's name (a path) names an image type. */
	public static boolean isImage(java.lang.Object obj) {
		String type = obj == null ? null : java.net.URLConnection.guessContentTypeFromName(obj.toString());
		return type != null && type.startsWith("image/");
	}

	/** Whether the file (a path) exists and holds bytes. */
	public static boolean passesFilter(java.lang.Object obj) {
		return obj != null && new java.io.File(obj.toString()).length() > 0;
	}
}
