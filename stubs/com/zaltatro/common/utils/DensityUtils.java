// Stand-in for the host app's DensityUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DensityUtils {

	public static int dip2px(float f) {
		return (int) (f * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(android.content.Context context, float f) {
		return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(android.content.Context context, int i) {
		return (int) (i * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(float f) {
		return (int) (f * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(float f) {
		return (int) (f * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(android.content.Context context, float f) {
		return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private static final ChannelConfig CHANNEL_CONFIG = new ChannelConfig();

	public static ChannelConfig getChannelConfig() {
		return CHANNEL_CONFIG;
	}

	public static boolean getConfig() {
		return false;
	}

	public static String getDeviceModel() {
		return "";
	}

	public static int[] getScreenSize(android.content.Context context) {
		return null;
	}

	public static int getSdkInt() {
		return 0;
	}

	public static int getSdkVersion() {
		return 0;
	}

	public static int getStatusBarHeight() {
		return 0;
	}

	public static int getStatusBarHeight(android.content.Context context) {
		return 0;
	}

	public static int getTopBarHeight(android.content.Context context) {
		return 0;
	}

	public static void installApk(android.content.Context context, String string) {
		
	}

	public static boolean isAppInstalled(android.content.Context context, String string) {
		return false;
	}

	public static boolean isDeviceUnsupported() {
		return false;
	}

	public static boolean isNetworkAvailable(android.content.Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isRestrictedDevice() {
		return false;
	}

	public static boolean needTrafficDialog(android.content.Context context) {
		return false;
	}

	public static boolean needsDownloadConfirm(android.content.Context context) {
		return false;
	}

	public static void onDownloadConfirmed() {
		
	}

	public static void onTrafficConfirmed() {
		
	}

	public static void open(android.content.Context context, String string) {
		
	}

	public static void openUrl(android.content.Context context, String string) {
		
	}

	public static String resolveUrl(android.content.Context context, String string) {
		return "";
	}

	public static void setViewMargins(android.view.View view, android.content.Context context, int i, int i2, int i3, int i4, int i5) {
		
	}

	public static boolean shouldShowFlowTips(android.content.Context context) {
		return false;
	}

	public static boolean shouldShowPlayConfirm(android.content.Context context) {
		return false;
	}

	public static void startLogin(android.content.Context context) {
		
	}

	public static String getMid(android.content.Context context) {
		return "";
	}

	public static int getScreenHeight(android.content.Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth(android.content.Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static String getTotalMemory(android.content.Context context) {
		return "";
	}

	public static boolean needTrafficConfirm(android.content.Context context) {
		return false;
	}

	public static Object showLoginDialog(android.content.Context context, Object obj, Object obj2, Object obj3, Object obj4) {
		return null;
	}

	public static Object showMobileDownloadDialog(android.content.Context context, int i, int i2, Object obj) {
		return null;
	}

	public static Object showPlayConfirmDialog(android.content.Context context, int i, int i2, Object obj) {
		return null;
	}

	public static Object showTrafficDialog(android.content.Context context, Object obj, int i, Object obj2) {
		return null;
	}

	public static void hideSoftInput(android.content.Context context) {
		DisplayUtils.hideSoftInput(context);
	}

	/** Lets the window resize for the soft keyboard. */
	public static void adjustSoftInput(android.content.Context context) {
		if (context instanceof android.app.Activity) {
			((android.app.Activity) context).getWindow().setSoftInputMode(
					android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}
}
