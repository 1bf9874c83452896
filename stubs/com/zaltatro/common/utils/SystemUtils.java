// Stand-in for the host app's SystemUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class SystemUtils {

	public static int dip2px(android.content.Context context, float f) {
		return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String formatDecimal(double d, int i, boolean b) {
		return "";
	}

	public static boolean getChannelConfig() {
		return false;
	}

	public static android.graphics.drawable.Drawable getProgressDrawable() {
		return null;
	}

	public static int getScreenWidth(android.content.Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getSdkInt() {
		return 0;
	}

	public static boolean isNetworkAvailable(android.content.Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isPlaybackBlocked(android.content.Context context) {
		return false;
	}

	public static boolean isSdCardMounted() {
		return false;
	}

	public static void openNetworkSettings(android.content.Context context) {
		
	}

	public static void showOfflineTip(android.content.Context context) {
		
	}

	public static int[] getScreenSize(android.content.Context context) {
		return null;
	}

	public static String getDeviceId(android.content.Context context) {
		return NetworkUtils2.getDeviceId(context);
	}
}
