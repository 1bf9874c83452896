// Stand-in for the host app's ScreenUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ScreenUtil {

	/** The height of the host's title bar (48dp) with the status bar above it, in pixels. */
	public static int getHeaderHeight(android.content.Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		int statusBar = 0;
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			statusBar = context.getResources().getDimensionPixelSize(id);
		}
		return Math.round(48 * density) + statusBar;
	}

	public static int dip2px(float f) {
		return (int) (f * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(android.content.Context context, float f) {
		return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenHeight(android.content.Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(android.content.Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
