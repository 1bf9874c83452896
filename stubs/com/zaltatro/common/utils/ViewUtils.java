// Stand-in for the host app's ViewUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ViewUtils {

	public static int dip2px(android.content.Context context, int i) {
		return (int) (i * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(android.content.Context context, float f) {
		return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static long getAvailableSpace() {
		return 0;
	}

	public static boolean getChannelConfig() {
		return false;
	}

	public static String getDeviceModel() {
		return "";
	}

	public static int getDisplayHeight(android.content.Context context) {
		return 0;
	}

	public static int getScreenHeight(android.content.Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static void hideSoftInput(android.content.Context context) {
		DisplayUtils.hideSoftInput(context);
	}
}
