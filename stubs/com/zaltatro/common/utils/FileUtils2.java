// Stand-in for the host app's FileUtils2 (the host app is not part of this project).
package com.zaltatro.common.utils;

public class FileUtils2 {

	public static android.graphics.Bitmap cropBitmap(android.graphics.Bitmap bitmap, int i, int i2, int i3, int i4, Object obj, boolean b) {
		return null;
	}

	public static android.graphics.Bitmap decodeBitmap(String string) {
		return null;
	}

	public static Object decodeBitmap(String string, boolean b) {
		return null;
	}
}
