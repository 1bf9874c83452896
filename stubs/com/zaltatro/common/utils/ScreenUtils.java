// Stand-in for the host app's ScreenUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ScreenUtils {

	public static int dip2px(android.content.Context context, float f) {
		return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(android.content.Context context, float f) {
		return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(android.content.Context context, float f) {
		return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(android.content.Context context, float f) {
		return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The text URL-encoded as UTF-8 (see DisplayUtils.encode). */
	public static String encode(String string) {
		return DisplayUtils.encode(string);
	}

	public static String getDeviceModel() {
		return "";
	}

	public static String getModel() {
		return "";
	}

	public static int getScreenHeight(android.content.Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getSdkInt() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/** The status bar's height in pixels (see DisplayUtils). */
	public static int getStatusBarHeight(android.content.Context context) {
		return DisplayUtils.getStatusBarHeight(context);
	}

	/** The title (action) bar's height in pixels (see DisplayUtils.getTitleBarHeight). */
	public static int getTopBarHeight(android.content.Context context) {
		return DisplayUtils.getTitleBarHeight(context);
	}

	public static int getVersionCode(android.content.Context context) {
		return SystemUtils.getVersionCode(context);
	}

	public static void hideSoftInput(android.content.Context context, android.view.View view) {
		
	}

	public static boolean isNetworkAvailable(android.content.Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(android.content.Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isSdCardMounted() {
		return false;
	}

	public static boolean supportsHighSampleRate(android.content.Context context) {
		return false;
	}

	/** Density-independent pixels to pixels. */
	public static int toPixels(android.content.Context context, float f) {
		return dp2px(context, f);
	}

	/** A seek bar's progress drawable: the track in colour i2 under the progress in colour i, i3 high. */
	public static android.graphics.drawable.Drawable createProgressDrawable(int i, int i2, int i3) {
		return DisplayUtils.createSeekBarDrawables(i, i2, 0, i3, 0)[0];
	}

	/** A shape of the colour with round corners of the given radius (pixels). */
	public static android.graphics.drawable.Drawable createRoundDrawable(int color, float radius) {
		android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}

	public static int getScreenWidth(android.content.Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** A shape of colour i with round corners of radius i2 pixels. */
	public static android.graphics.drawable.Drawable getRoundCornerDrawable(int i, int i2) {
		return createRoundDrawable(i, i2);
	}

	/** Whether a download may start now: on a network, and off Wi-Fi only when downloads are not kept to Wi-Fi. */
	public static boolean isDownloadAllowed(android.content.Context context) {
		return NetworkUtils.isNetworkAvailable(context)
				&& (NetworkUtils.isWifi(context) || !com.zaltatro.common.setting.CommonSettings.getInstance().isWifiOnlyDownload());
	}

	/** A filled rectangle of the colour with round corners of radius pixels. */
	public static android.graphics.drawable.GradientDrawable createRoundRectDrawable(int color, int radius) {
		android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}

	/** Whether a wired headset is plugged in. */
	public static boolean isHeadsetPlugged(android.content.Context context) {
		return SystemUtils.isHeadsetOn(context);
	}
}
