// Stand-in for the host app's com.zaltatro.android.app.msgchat.image.utils.ImageFilter (the host app is not part of this project).
package com.zaltatro.android.app.msgchat.image.utils;

public class ImageFilter {
	public static boolean isImage(java.lang.Object obj) {
		return false;
	}

	public static boolean isAllowed(java.lang.Object obj) {
		return false;
	}

	public static boolean isImage(boolean flag) {
		return false;
	}

	public static boolean isAllowed(boolean flag) {
		return false;
	}
}
