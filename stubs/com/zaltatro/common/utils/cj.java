// Stand-in for the host app's cj (the host app is not part of this project).
package com.zaltatro.common.utils;

public class cj {

	/** Density-independent pixels to pixels. */
	public static float b(android.content.Context context, float f) {
		return f * context.getResources().getDisplayMetrics().density;
	}
}
