// Stand-in for the host app's DisplayUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DisplayUtil {

	public static boolean isNetworkAvailable(android.content.Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	public static int dip2px(android.content.Context context, float f) {
		return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(android.content.Context context, float f) {
		return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(android.content.Context context, int i) {
		return (int) (i * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Whether the device has a camera. */
	public static boolean hasCamera(android.content.Context context) {
		return canTakePhoto(context);
	}

	public static int dpToPx(android.content.Context context, float dp) {
		android.content.res.Resources res = context != null ? context.getResources() : android.content.res.Resources.getSystem();
		return (int) (dp * res.getDisplayMetrics().density + 0.5f);
	}

	/** Whether the device has a camera to take a photo with. */
	public static boolean canTakePhoto(android.content.Context context) {
		return context != null && context.getPackageManager()
				.hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY);
	}
}
