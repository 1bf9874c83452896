// Stand-in for the host app's DrawableUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DrawableUtils {

	/** The first drawable, with the second shown while the view is pressed, focused or selected. */
	public static android.graphics.drawable.Drawable combine(android.graphics.drawable.GradientDrawable gradientDrawable, android.graphics.drawable.GradientDrawable gradientDrawable2) {
		return createPressedSelector(gradientDrawable, gradientDrawable2);
	}

	/** The first drawable, with the second shown while the view is pressed, focused or selected. */
	public static android.graphics.drawable.Drawable createPressedSelector(android.graphics.drawable.GradientDrawable gradientDrawable, android.graphics.drawable.GradientDrawable gradientDrawable2) {
		android.graphics.drawable.StateListDrawable drawable = new android.graphics.drawable.StateListDrawable();
		drawable.addState(new int[] {android.R.attr.state_pressed}, gradientDrawable2);
		drawable.addState(new int[] {android.R.attr.state_focused}, gradientDrawable2);
		drawable.addState(new int[] {android.R.attr.state_selected}, gradientDrawable2);
		drawable.addState(new int[0], gradientDrawable);
		return drawable;
	}

	/** The first drawable, with the second shown while the view is pressed, focused or selected. */
	public static android.graphics.drawable.Drawable createPressedStateDrawable(android.graphics.drawable.GradientDrawable gradientDrawable, android.graphics.drawable.GradientDrawable gradientDrawable2) {
		return createPressedSelector(gradientDrawable, gradientDrawable2);
	}

	/** The first drawable, with the second shown while the view is pressed, focused or selected. */
	public static android.graphics.drawable.Drawable createSelector(android.graphics.drawable.GradientDrawable gradientDrawable, android.graphics.drawable.GradientDrawable gradientDrawable2) {
		return createPressedSelector(gradientDrawable, gradientDrawable2);
	}

	/** The two drawn one over the other: obj (a drawable) below, drawable on top. */
	public static android.graphics.drawable.Drawable merge(Object obj, android.graphics.drawable.Drawable drawable) {
		return new android.graphics.drawable.LayerDrawable(new android.graphics.drawable.Drawable[] {(android.graphics.drawable.Drawable) obj, drawable});
	}

	/** The first drawable, with the second shown while the view is pressed, focused or selected. */
	public static android.graphics.drawable.Drawable stateDrawable(android.graphics.drawable.GradientDrawable gradientDrawable, android.graphics.drawable.GradientDrawable gradientDrawable2) {
		return createPressedSelector(gradientDrawable, gradientDrawable2);
	}
}
