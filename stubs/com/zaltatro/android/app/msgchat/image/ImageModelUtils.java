// Stand-in for the host app's com.zaltatro.android.app.msgchat.image.ImageModelUtils (the host app is not part of this project).
package com.zaltatro.android.app.msgchat.image;

public class ImageModelUtils {
	public static void fromPath(java.lang.Object obj) {
	}

	public static void fromPath(boolean flag) {
	}
}
