// Stand-in for the host app's UiUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class UiUtils {

	/** A progress drawable of the solid colour (see NetworkUtils2.createSolidProgressDrawable). */
	public static android.graphics.drawable.Drawable createProgressDrawable(int i) {
		return NetworkUtils2.createSolidProgressDrawable(i);
	}
}
