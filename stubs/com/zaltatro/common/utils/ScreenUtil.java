// Stand-in for the host app's ScreenUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ScreenUtil {

	public static int dip2px(float f) {
		return (int) (f * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(android.content.Context context, float f) {
		return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
