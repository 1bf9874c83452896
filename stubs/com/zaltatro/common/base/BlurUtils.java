// Stand-in for the host app's BlurUtils (the host app is not part of this project).
package com.zaltatro.common.base;

public class BlurUtils {

	public static android.graphics.Bitmap blur(android.content.Context context, android.graphics.Bitmap bitmap, int i) {
		return null;
	}
}
