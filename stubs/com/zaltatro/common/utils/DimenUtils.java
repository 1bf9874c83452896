// Stand-in for the host app's DimenUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

/**
 * Converts density-independent pixels to pixels by multiplying by the display density and adding
 * 0.5 before the int cast, so 10dp at density 2.75 gives (int) 28.0 = 28. The forms without a
 * Context read the system resources, and dp returns the unrounded float. Screen and status-bar
 * sizes, showing the soft keyboard, the network tip and the youth-mode checks are handed to
 * DisplayUtils, SoftInputUtils and DensityUtils, and the version code comes from SystemUtils. Most
 * device, tip and install methods are empty or return 0, false, "" or null. showNetworkDialog
 * shows its dialog at once and maps "继续" to option 0 and "取消" to the negative click.
 */
public class DimenUtils {

	public static int dip2px(float f) {
		return (int) (f * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(android.content.Context context, float f) {
		return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(float f) {
		return (int) (f * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(android.content.Context context, float f) {
		return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Density-independent pixels to pixels. */
	public static float dp(float f) {
		return android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, f, android.content.res.Resources.getSystem().getDisplayMetrics());
	}

	public static int dp2px(float f) {
		return (int) (f * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(float f) {
		return (int) (f * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** Sets the view's layout height in pixels (views without layout params are left alone). */
	public static void setViewHeight(android.view.View view, int height) {
		if (view != null && view.getLayoutParams() != null) {
			view.getLayoutParams().height = height;
			view.setLayoutParams(view.getLayoutParams());
		}
	}

	public static int dpToPx(android.content.Context context, float f) {
		android.content.res.Resources res = context != null ? context.getResources() : android.content.res.Resources.getSystem();
		return (int) (f * res.getDisplayMetrics().density + 0.5f);
	}

	/** Density-independent pixels to (fractional) pixels. */
	public static float dpToPxFloat(float f) {
		return dp(f);
	}

	public static int getAppId() {
		return 0;
	}

	public static String getBrand() {
		return "";
	}

	public static ChannelConfig getChannelConfig() {
		return new ChannelConfig();
	}

	public static String getDeviceBrand() {
		return "";
	}

	public static String getDeviceModel() {
		return "";
	}

	public static String getModel() {
		return "";
	}

	/** {width, height} of the display in pixels. */
	public static int[] getScreenSize(android.content.Context context) {
		return DisplayUtils.getScreenSize(context);
	}

	public static int getSdkVersion() {
		return 0;
	}

	public static int getStatusBarHeight() {
		return 0;
	}

	/** The status bar's height in pixels (see DisplayUtils). */
	public static int getStatusBarHeight(android.content.Context context) {
		return DisplayUtils.getStatusBarHeight(context);
	}

	/** The image address for the screen; the stand-in's images come in one size, so the address as given. */
	public static String getUrlBySize(android.content.Context context, Object obj) {
		return obj == null ? null : obj.toString();
	}

	public static void hideSoftInput(android.content.Context context) {
		
	}

	public static void hideSoftInput(android.content.Context context, android.widget.EditText editText) {
		
	}

	public static void installApk(android.content.Context context, String string) {
		
	}

	public static boolean isDeviceUnsupported() {
		return false;
	}

	public static boolean isLiteMode() {
		return false;
	}

	public static boolean isMainThread() {
		return false;
	}

	public static boolean isShowFlowTips(android.content.Context context) {
		return false;
	}

	public static boolean needTrafficTip(android.content.Context context) {
		return false;
	}

	public static void openBrowser(android.content.Context context, String string) {
		
	}

	public static void reportError(int i, String string) {
		
	}

	public static void showOfflineTip(android.content.Context context) {
		
	}

	public static void applyStatusBarPadding(android.view.View view, android.content.Context context, boolean b) {
		
	}

	/** The display's width in pixels. */
	public static int getDisplayWidth(android.content.Context context) {
		return DisplayUtils.getScreenWidth(context);
	}

	public static String getImei(android.content.Context context) {
		return "";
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

	public static int getVersionCode(android.content.Context context) {
		return SystemUtils.getVersionCode(context);
	}

	public static boolean isNetworkAvailable(android.content.Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isProxyReady(android.content.Context context) {
		return false;
	}

	public static void showMainThreadWarning(android.content.Context context) {
		
	}

	public static void showNetworkTip(android.content.Context context) {
		
	}

	/** The host's "no network" tip. */
	public static void showNetworkTips(android.content.Context context) {
		DensityUtils.showNetworkErrorToast(context);
	}

	public static Object showTrafficDialog(android.content.Context context, int i, int i2, Object obj) {
		return null;
	}

	public static void warnMainThreadRequest(android.content.Context context) {
		
	}

	public static void showSoftInput(android.view.View view) {
		if (view != null) {
			SoftInputUtils.showSoftInput(view.getContext(), view);
		}
	}

	/** Whether the device is online through mobile data. */
	public static boolean isMobileNetwork(android.content.Context context) {
		android.net.ConnectivityManager cm = context == null ? null : (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_MOBILE;
	}

	/** Asks whether to go on over the network: "继续" answers option 0, "取消" the negative click. */
	public static android.app.Dialog showNetworkDialog(android.content.Context context, CharSequence title, CharSequence message, int type,
			final com.zaltatro.common.base.OptionDialog.OnOptionClickListener listener) {
		android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message == null ? "当前为非Wi-Fi网络，继续将使用流量" : message)
				.setPositiveButton("继续", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface d, int which) {
						if (listener != null) {
							listener.onOptionClick(0);
						}
					}
				})
				.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface d, int which) {
						if (listener != null) {
							listener.onNegativeClick();
						}
					}
				})
				.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Whether the host's youth mode restricts spending; off unless a test turns it on with
	 * {@link DensityUtils#setConsumeRestricted}.
	 */
	public static boolean isConsumeRestricted(android.content.Context context, com.zaltatro.android.app.setting.SettingCallback callback) {
		return DensityUtils.isConsumeRestricted(context, (com.zaltatro.android.app.setting.SettingsPrefs) null);
	}

	/** Whether the host's youth mode restricts spending (see {@link DensityUtils#setConsumeRestricted}). */
	public static boolean isRestricted(android.content.Context context, com.zaltatro.android.app.setting.ConsumeRestrictCallback callback) {
		return DensityUtils.isConsumeRestricted(context, (com.zaltatro.android.app.setting.SettingsPrefs) null);
	}
}
