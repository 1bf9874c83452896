// Stand-in for the host app's com.zaltatro.android.app.msgchat.image.ImageModelUtils (the host app is not part of this project).
package com.zaltatro.android.app.msgchat.image;

public class ImageModelUtils {

	/** The image file at a local path, or null without a path. */
	public static java.io.File fromPath(String path) {
		return path == null ? null : new java.io.File(path);
	}
	public static void fromPath(java.lang.Object obj) {
	}

	public static void fromPath(boolean flag) {
	}
}
