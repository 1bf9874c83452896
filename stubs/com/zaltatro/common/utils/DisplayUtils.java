// Stand-in for the host app's DisplayUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DisplayUtils {

	/** The image address for the screen; the stand-in's images come in one size, so the address as given. */
	public static String adaptImageUrl(android.content.Context context, Object obj) {
		return obj == null ? null : obj.toString();
	}

	/** Whether the device location can be used: the app holds a location permission. */
	public static boolean isAvailable(android.app.Activity activity) {
		if (activity == null) {
			return false;
		}
		return activity.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED
				|| activity.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED;
	}

	public static int dip2px(android.content.Context context, float f) {
		return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The corner radius of album covers in lists (4dp), in pixels. */
	public static int getCornerRadius(android.content.Context context) {
		return dip2px(context, 4f);
	}

	public static int dipToPx(float f) {
		return (int) (f * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(android.content.Context context, float f) {
		return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(android.content.Context context, float f) {
		return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2pxExact(android.content.Context context, float f) {
		return Math.round(f * context.getResources().getDisplayMetrics().density);
	}

	public static int dpToPx(float f) {
		return (int) (f * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(android.content.Context context, float f) {
		return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The text URL-encoded as UTF-8 (null as ""). */
	public static String encode(String string) {
		try {
			return string == null ? "" : java.net.URLEncoder.encode(string, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** d with i decimals, rounded half up; with keepZeros false the trailing zeros (and a bare point) go. */
	public static String formatDecimal(double d, int i, boolean keepZeros) {
		java.math.BigDecimal value = new java.math.BigDecimal(String.valueOf(d)).setScale(Math.max(i, 0), java.math.RoundingMode.HALF_UP);
		if (!keepZeros) {
			value = value.stripTrailingZeros();
			if (value.scale() < 0) {
				value = value.setScale(0);
			}
		}
		return value.toPlainString();
	}

	/** d with i decimals (see formatDecimal). */
	public static String formatNumber(double d, int i, boolean b) {
		return formatDecimal(d, i, b);
	}

	/** The text URL-encoded for a request parameter (see encode). */
	public static String formatParam(String string) {
		return encode(string);
	}

	/** The host app's id (the stand-in host is no particular variant of the app). */
	public static int getAppId() {
		return 0;
	}

	/** Whether playing needs the user's yes first: on a mobile (metered) network while the play confirmation is still on. */
	public static boolean shouldConfirmPlay(android.content.Context context) {
		return isOnMobileNetwork(context)
				&& com.zaltatro.common.settings.SettingsManager.getInstance().isNeedPlayConfirm();
	}

	private static boolean isOnMobileNetwork(android.content.Context context) {
		if (context == null) {
			return false;
		}
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_MOBILE;
	}

	/** Whether an upload must ask first: on a mobile network while the traffic tip is still on. */
	public static boolean needShowTrafficTip(android.content.Context context) {
		return isOnMobileNetwork(context)
				&& com.zaltatro.common.settings.SettingsManager.getInstance().isTrafficTipEnabled();
	}

	public static String getBrand() {
		return "";
	}

	public static String getBrandModel() {
		return "";
	}

	public static String getDeviceInfo() {
		return "";
	}

	public static String getDeviceModel() {
		return "";
	}

	public static String getDeviceName() {
		return "";
	}

	/** A filter that darkens a picture by the given amount (0: unchanged, 1: black). */
	public static android.graphics.ColorFilter getDimColorFilter(float f) {
		float scale = Math.max(0f, Math.min(1f, 1f - f));
		android.graphics.ColorMatrix matrix = new android.graphics.ColorMatrix();
		matrix.setScale(scale, scale, scale, 1f);
		return new android.graphics.ColorMatrixColorFilter(matrix);
	}

	public static String getImei(android.content.Context context) {
		return "";
	}

	public static String getIp() {
		return "";
	}

	public static String getModel() {
		return "";
	}

	public static String getNetworkType(android.content.Context context) {
		return "";
	}

	public static int getPixelSize(android.content.Context context, int i) {
		return (int) (i * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenHeight(android.content.Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** {width, height} of the display in pixels. */
	public static int[] getScreenSize(android.content.Context context) {
		android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] {metrics.widthPixels, metrics.heightPixels};
	}

	public static int getScreenWidth() {
		return 0;
	}

	public static int getScreenWidth(android.content.Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getSdkInt() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/** The status bar's height in pixels (the system's status_bar_height). */
	public static int getStatusBarHeight(android.content.Context context) {
		return NetworkUtils2.getTopInset(context);
	}

	/** The title (action) bar's height in pixels: the theme's actionBarSize, 0 when it has none. */
	public static int getTitleBarHeight(android.content.Context context) {
		android.util.TypedValue value = new android.util.TypedValue();
		if (context == null || !context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			return 0;
		}
		return android.util.TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
	}

	/** The title bar's height with the status bar above it, in pixels. */
	public static int getTitleHeightWithStatusBar(android.content.Context context) {
		return getTitleBarHeight(context) + getStatusBarHeight(context);
	}

	public static int getUnitType() {
		return 0;
	}

	public static void handleOffline(android.content.Context context) {
		
	}

	public static boolean hasSdCard() {
		return false;
	}

	public static void hideSoftInput(android.content.Context context) {
		if (context instanceof android.app.Activity) {
			hideSoftInput(context, ((android.app.Activity) context).getCurrentFocus());
		}
	}

	public static void hideSoftInput(android.content.Context context, android.view.View view) {
		if (context == null || view == null) {
			return;
		}
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context
				.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static boolean isBluetoothHeadsetOn() {
		return false;
	}

	public static boolean isCameraAvailable(android.content.Context context) {
		return false;
	}

	public static boolean isFastClick() {
		return false;
	}

	public static boolean isFastDoubleClick() {
		return false;
	}

	public static boolean isHeadsetPlugged(android.content.Context context) {
		return false;
	}

	public static boolean isMainThread() {
		return false;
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

	public static boolean isNetworkUsable(android.content.Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isOnline(android.content.Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isSdCardAvailable() {
		return false;
	}

	public static boolean isWifi(android.content.Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isWifiConnected(android.content.Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
	}

	public static boolean needsSoftwareLayer() {
		return false;
	}

	public static boolean shouldShowFlowTips(android.content.Context context) {
		return false;
	}

	public static void showNotLoggedInTip(android.content.Context context) {
		
	}

	public static void showOfflineDialog(android.content.Context context) {
		
	}

	public static void showSoftInput(android.content.Context context) {
		
	}

	/** A shape of colour i with round corners of radius f pixels. */
	public static android.graphics.drawable.Drawable createRoundDrawable(int i, float f) {
		return ScreenUtils.createRoundDrawable(i, f);
	}

	/** A filled rectangle of colour i with round corners of radius i2 pixels. */
	public static android.graphics.drawable.Drawable createRoundRectDrawable(int i, int i2) {
		return ScreenUtils.createRoundRectDrawable(i, i2);
	}

	/**
	 * A seek bar's drawables: [0] its progress drawable (the track in colour i2 under the progress in
	 * colour i), [1] the track; i4 is their height and i5 their corner radius (the thumb, colour i3, is
	 * the caller's).
	 */
	public static android.graphics.drawable.Drawable[] createSeekBarDrawables(int i, int i2, int i3, int i4, int i5) {
		android.graphics.drawable.GradientDrawable track = new android.graphics.drawable.GradientDrawable();
		track.setColor(i2);
		track.setCornerRadius(i5);
		track.setSize(0, i4);
		android.graphics.drawable.GradientDrawable progress = new android.graphics.drawable.GradientDrawable();
		progress.setColor(i);
		progress.setCornerRadius(i5);
		progress.setSize(0, i4);
		android.graphics.drawable.LayerDrawable layers = new android.graphics.drawable.LayerDrawable(new android.graphics.drawable.Drawable[]{
				track, new android.graphics.drawable.ClipDrawable(progress, android.view.Gravity.LEFT, android.graphics.drawable.ClipDrawable.HORIZONTAL)});
		layers.setId(0, android.R.id.background);
		layers.setId(1, android.R.id.progress);
		return new android.graphics.drawable.Drawable[]{layers, track};
	}

	public static int dip2pxInt(android.content.Context context, int i) {
		return Math.round(i * context.getResources().getDisplayMetrics().density);
	}

	public static String getDeviceImei(android.content.Context context) {
		return "";
	}

	public static int getMaxVolume(android.content.Context context) {
		return 0;
	}

	public static String getMid(android.content.Context context) {
		return "";
	}

	public static int[] getNotchSize(android.content.Context context) {
		return null;
	}

	public static int getVersionCode(android.content.Context context) {
		return SystemUtils.getVersionCode(context);
	}

	public static int getVolume(android.content.Context context) {
		return 0;
	}

	public static boolean hasNotch(android.content.Context context) {
		return false;
	}

	public static boolean isHeadsetOn(android.content.Context context) {
		return false;
	}

	public static void showNetworkDisabledTip(android.content.Context context) {
		
	}

	public static float spToPx(android.content.Context context, float f) {
		return f * context.getResources().getDisplayMetrics().scaledDensity;
	}

	public static void hideKeyboard(android.content.Context context, android.view.View view) {
		hideSoftInput(context, view);
	}

	public static void hideKeyboard(android.content.Context context) {
		hideSoftInput(context);
	}

	public static void hideSoftInputForActivity(android.app.Activity activity) {
		hideSoftInput(activity);
	}

	public static void showKeyboard(android.content.Context context) {
		SoftInputUtils.showKeyboard(context);
	}

	/** The host refreshes its shared display state here; the stand-in has none to refresh. */
	public static void update(android.content.Context context) {
	}

	public static void showSoftInput(android.content.Context context, android.view.View view) {
		if (context == null || view == null) {
			return;
		}
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context
				.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** Whether a download should first ask the user, because it would use mobile data and the prompt is on. */
	public static boolean needMobileDataPrompt(android.content.Context context) {
		if (!com.zaltatro.common.settings.CommonSettings.getInstance().isMobileNetworkPrompt()) {
			return false;
		}
		android.net.ConnectivityManager cm = context == null ? null : (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_MOBILE;
	}

	public static void hideSoftInputFrom(android.content.Context context, android.view.View view) {
		hideSoftInput(context, view);
	}

	public static void showSoftInputFor(android.content.Context context, android.view.View view) {
		showSoftInput(context, view);
	}

	/** Closes the soft keyboard of the activity, whichever view has it. */
	public static void forceHideSoftInput(android.app.Activity activity) {
		if (activity == null) {
			return;
		}
		android.view.View focus = activity.getCurrentFocus();
		if (focus == null) {
			focus = activity.getWindow().getDecorView();
		}
		hideSoftInput(activity, focus);
	}

	/** Whether the device should skip the accompaniment correction step; the stand-in device runs it. */
	public static boolean shouldSkipCorrection(android.content.Context context) {
		return false;
	}

	/** The offline notice, under the name the upload dialogs use. */
	public static void showOfflineHint(android.content.Context context) {
		showOfflineDialog(context);
	}

	/** Whether the user must confirm using mobile data first; this stand-in never asks. */
	public static boolean needsNetworkConfirm(android.content.Context context) {
		return false;
	}

	/** True when the active network is a mobile (cellular) one. */
	public static boolean isMobileNetwork(android.content.Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_MOBILE;
	}
}
