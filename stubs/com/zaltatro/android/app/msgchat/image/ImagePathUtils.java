// Stand-in for the host app's com.zaltatro.android.app.msgchat.image.ImagePathUtils (the host app is not part of this project).
package com.zaltatro.android.app.msgchat.image;

public class ImagePathUtils {

	/** The file Uri of a local image path, or null without a path. */
	public static android.net.Uri toUri(String path) {
		return path == null ? null : android.net.Uri.fromFile(new java.io.File(path));
	}

	/** The model an image loader takes for a local image path: the path itself. */
	public static String getLoadPath(String path) {
		return path;
	}
	public static void toUri(java.lang.Object obj) {
	}

	public static void getLoadPath(java.lang.Object obj) {
	}

	public static void toUri(boolean flag) {
	}
}
