// Stand-in for the host app's DrawableUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DrawableUtil {

	/** A bitmap as a drawable (see BitmapUtil.toDrawable), a drawable as it is; null for anything else. */
	public static android.graphics.drawable.Drawable toDrawable(Object obj) {
		if (obj instanceof android.graphics.drawable.Drawable) {
			return (android.graphics.drawable.Drawable) obj;
		}
		return obj instanceof android.graphics.Bitmap ? BitmapUtil.toDrawable((android.graphics.Bitmap) obj) : null;
	}
}
