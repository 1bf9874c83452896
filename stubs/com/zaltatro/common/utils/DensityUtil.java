// Stand-in for the host app's DensityUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DensityUtil {

	public static int dip2px(android.content.Context context, float f) {
		return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(android.content.Context context, int i) {
		return (int) (i * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(android.content.Context context, int i) {
		return (int) (i * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getClientVersion(android.content.Context context) {
		return SystemUtils.getVersionCode(context);
	}
}
