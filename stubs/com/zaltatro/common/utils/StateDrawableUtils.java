// Stand-in for the host app's StateDrawableUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class StateDrawableUtils {

	public static android.graphics.drawable.Drawable createSelectedStateDrawable(android.graphics.drawable.GradientDrawable gradientDrawable, Object obj) {
		return null;
	}
}
