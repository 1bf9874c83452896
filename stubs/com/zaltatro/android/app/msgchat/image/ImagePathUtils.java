// Stand-in for the host app's com.zaltatro.android.app.msgchat.image.ImagePathUtils (the host app is not part of this project).
package com.zaltatro.android.app.msgchat.image;

public class ImagePathUtils {
	public static void toUri(java.lang.Object obj) {
	}

	public static void getLoadPath(java.lang.Object obj) {
	}

	public static void toUri(boolean flag) {
	}
}
