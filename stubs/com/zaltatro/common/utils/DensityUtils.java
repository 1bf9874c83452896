// Stand-in for the host app's DensityUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DensityUtils {

	/** The image address for the screen's density; the stand-in's images come in one size. */
	public static String getResizedImageUrl(android.content.Context context, String url, int sizeType, boolean square) {
		return url;
	}

	/** The host's network error tip: the "no network" toast. */
	public static void showNetworkErrorTip(android.content.Context context) {
		showNetworkErrorToast(context);
	}

	/** The host's "no network" toast. */
	public static void showNetworkErrorToast(android.content.Context context) {
		if (context != null) {
			android.widget.Toast.makeText(context, "网络未连接", android.widget.Toast.LENGTH_SHORT).show();
		}
	}

	/** Whether a Wi-Fi or mobile network is connected. */
	public static boolean isWifiOrMobileConnected(android.content.Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	/** Tells the user the app is in offline mode (the host's dialog). */
	public static void showOfflineModeDialog(android.content.Context context) {
		if (context instanceof android.app.Activity && !((android.app.Activity) context).isFinishing()) {
			new android.app.AlertDialog.Builder(context)
					.setMessage("当前为离线模式，请连接网络后再试")
					.setPositiveButton(android.R.string.ok, null)
					.show();
		}
	}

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

	/** The screen's width and height in pixels. */
	public static int[] getScreenSize(android.content.Context context) {
		android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[]{metrics.widthPixels, metrics.heightPixels};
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

	/** The image address to load; the stand-in's images come in one size, so the address as given. */
	public static String resolveUrl(android.content.Context context, String string) {
		return string;
	}

	public static void setViewMargins(android.view.View view, android.content.Context context, int i, int i2, int i3, int i4, int i5) {
		
	}

	public static boolean shouldShowFlowTips(android.content.Context context) {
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

	/** Screens of xhdpi and above. */
	public static boolean isHighDensity() {
		return android.content.res.Resources.getSystem().getDisplayMetrics().densityDpi >= android.util.DisplayMetrics.DENSITY_XHIGH;
	}

	public static android.graphics.drawable.Drawable createRoundRectDrawable(int fillColor, float radius, int strokeColor, int strokeWidth) {
		android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
		drawable.setColor(fillColor);
		drawable.setCornerRadius(radius);
		drawable.setStroke(strokeWidth, strokeColor);
		return drawable;
	}

	public static boolean isHeadsetConnected(android.content.Context context) {
		return isHeadsetOn(context);
	}

	public static boolean isHeadsetOn(android.content.Context context) {
		android.media.AudioManager am = (android.media.AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
		return am != null && (am.isWiredHeadsetOn() || am.isBluetoothA2dpOn());
	}

	/** Whether the low-latency device mode is supported; the stand-in has none. */
	public static boolean isSupported() {
		return false;
	}

	/** Whether the device is online through mobile data. */
	public static boolean isMobileNetwork(android.content.Context context) {
		android.net.ConnectivityManager cm = context == null ? null : (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_MOBILE;
	}

	private static volatile boolean consumeRestricted;

	/** For tests: turns the host's youth mode (no spending) on or off. */
	public static void setConsumeRestricted(boolean restricted) {
		consumeRestricted = restricted;
	}

	/** Whether the host's youth mode restricts spending; off unless a test turns it on. */
	public static boolean isConsumeRestricted(android.content.Context context, com.zaltatro.android.app.setting.SettingsPrefs prefs) {
		return consumeRestricted;
	}
}
