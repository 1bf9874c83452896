// Stand-in for the host app's DrawableUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DrawableUtils {

	public static android.graphics.drawable.Drawable combine(android.graphics.drawable.GradientDrawable gradientDrawable, android.graphics.drawable.GradientDrawable gradientDrawable2) {
		return null;
	}

	public static android.graphics.drawable.Drawable createPressedSelector(android.graphics.drawable.GradientDrawable gradientDrawable, android.graphics.drawable.GradientDrawable gradientDrawable2) {
		return null;
	}

	public static android.graphics.drawable.Drawable createPressedStateDrawable(android.graphics.drawable.GradientDrawable gradientDrawable, android.graphics.drawable.GradientDrawable gradientDrawable2) {
		return null;
	}

	public static android.graphics.drawable.Drawable createSelector(android.graphics.drawable.GradientDrawable gradientDrawable, android.graphics.drawable.GradientDrawable gradientDrawable2) {
		return null;
	}

	public static android.graphics.drawable.Drawable merge(Object obj, android.graphics.drawable.Drawable drawable) {
		return null;
	}

	public static android.graphics.drawable.Drawable stateDrawable(android.graphics.drawable.GradientDrawable gradientDrawable, android.graphics.drawable.GradientDrawable gradientDrawable2) {
		return null;
	}
}
