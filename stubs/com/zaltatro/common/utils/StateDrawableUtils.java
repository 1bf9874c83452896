// Stand-in for the host app's StateDrawableUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class StateDrawableUtils {

	/** gradientDrawable, with obj (a drawable) shown while the view is selected. */
	public static android.graphics.drawable.Drawable createSelectedStateDrawable(android.graphics.drawable.GradientDrawable gradientDrawable, Object obj) {
		android.graphics.drawable.StateListDrawable drawable = new android.graphics.drawable.StateListDrawable();
		drawable.addState(new int[] {android.R.attr.state_selected}, (android.graphics.drawable.Drawable) obj);
		drawable.addState(new int[0], gradientDrawable);
		return drawable;
	}
}
