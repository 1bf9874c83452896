// Stand-in for the host app's DrawableUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DrawableUtil {

	public static android.graphics.drawable.Drawable toDrawable(Object obj) {
		return null;
	}
}
