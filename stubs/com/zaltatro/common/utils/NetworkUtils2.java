// Stand-in for the host app's NetworkUtils2 (the host app is not part of this project).
package com.zaltatro.common.utils;

public class NetworkUtils2 {

	/** Hides the soft keyboard of the activity's focused window. */
	public static void hideSoftInput(android.app.Activity activity) {
		if (activity == null) {
			return;
		}
		android.view.View focus = activity.getCurrentFocus();
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) activity
				.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** The same as {@link #hideSoftInput(android.app.Activity)}. */
	public static void hideKeyboard(android.app.Activity activity) {
		hideSoftInput(activity);
	}

	/** Density-independent pixels to pixels. */
	public static int b(android.content.Context context, float f) {
		return dip2px(context, f);
	}

	/** A progress drawable: the done part in the solid colour i, the rest clear. */
	public static android.graphics.drawable.Drawable createSolidProgressDrawable(int i) {
		return new android.graphics.drawable.ClipDrawable(new android.graphics.drawable.ColorDrawable(i), android.view.Gravity.START,
				android.graphics.drawable.ClipDrawable.HORIZONTAL);
	}

	public static boolean isWifi(android.content.Context context) {
		return NetworkUtils.isWifi(context);
	}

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

	/** f with i decimals (see formatDecimal), taken as the float prints. */
	public static String formatNumber(float f, int i, boolean b) {
		return formatDecimal(Double.parseDouble(Float.toString(f)), i, b);
	}

	/** The action (title) bar's height in pixels (see DisplayUtils.getTitleBarHeight). */
	public static int getActionBarHeight(android.content.Context context) {
		return DisplayUtils.getTitleBarHeight(context);
	}

	public static String getDeviceName() {
		return "";
	}

	public static int getNetworkLevel(android.content.Context context) {
		return 0;
	}

	public static String getNetworkType(android.content.Context context) {
		return "";
	}

	/** A progress drawable of the solid colour (see createSolidProgressDrawable). */
	public static android.graphics.drawable.Drawable getProgressDrawable(int i) {
		return createSolidProgressDrawable(i);
	}

	/** The display's height in pixels. */
	public static int getScreenHeight(android.content.Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Width and height of the screen in pixels. */
	public static int[] getScreenSize(android.content.Context context) {
		android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	/** The display's width in pixels. */
	public static int getScreenWidth(android.content.Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/** The status bar's height in pixels (see DisplayUtils). */
	public static int getStatusBarHeight(android.content.Context context) {
		return DisplayUtils.getStatusBarHeight(context);
	}

	/** External storage is mounted. */
	public static boolean hasSdCard() {
		return com.zaltatro.ktv.framework.common.util.DensityUtils.hasSdCard();
	}

	public static boolean isDownloadForbidden(android.content.Context context) {
		return false;
	}

	public static boolean isNetworkAvailable(android.content.Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isSdCardMounted() {
		return false;
	}

	public static int sp2px(android.content.Context context, int i) {
		return (int) (i * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int getAppVersion(android.content.Context context) {
		return SystemUtils.getVersionCode(context);
	}

	/** The host app's version code, as its package manager answers it (0 when it cannot be read). */
	public static int getAppVersionCode(android.content.Context context) {
		return SystemUtils.getVersionCode(context);
	}

	public static String getImei(android.content.Context context) {
		return "";
	}

	public static int getVersionCode(android.content.Context context) {
		return SystemUtils.getVersionCode(context);
	}

	public static boolean isNetworkConnected(android.content.Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Scaled pixels to pixels. */
	public static int spToPx(android.content.Context context, int sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/** The device's id for the backend: the Android id, or "" when there is none. */
	public static String getDeviceId(android.content.Context context) {
		if (context == null) {
			return "";
		}
		String id = android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** The MAC address apps may read: Android answers this fixed value to every app. */
	public static String getMac(android.content.Context context) {
		return "02:00:00:00:00:00";
	}

	/** Hides the soft keyboard that the view's window shows. */
	public static void hideSoftInputFrom(android.content.Context context, android.view.View view) {
		if (context == null || view == null) {
			return;
		}
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context
				.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static int getTitleBarHeight(android.content.Context context) {
		return DisplayUtils.getTitleBarHeight(context);
	}

	private static final java.util.List<android.content.Context> watchers = new java.util.ArrayList<android.content.Context>();

	/** The screen follows network changes until clear (the host tells it of them). */
	public static void register(android.content.Context context) {
		if (context != null && !watchers.contains(context)) {
			watchers.add(context);
		}
	}

	public static void clear(android.content.Context context) {
		watchers.remove(context);
	}

	/** Height of the status bar a page drawn under it must leave free, in pixels. */
	public static int getTopInset(android.content.Context context) {
		if (context == null) {
			return 0;
		}
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Shows the soft keyboard for the view. */
	public static void showSoftInput(android.content.Context context, android.view.View view) {
		if (context == null || view == null) {
			return;
		}
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context
				.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, 0);
		}
	}

	public static void hideSoftInput(android.content.Context context, android.view.View view) {
		hideSoftInputFrom(context, view);
	}

	/** A thin horizontal progress drawable: a track in trackColor, the progress in progressColor. */
	public static android.graphics.drawable.Drawable createProgressDrawable(int progressColor, int trackColor, int height) {
		android.graphics.drawable.GradientDrawable track = new android.graphics.drawable.GradientDrawable();
		track.setColor(trackColor);
		track.setCornerRadius(height / 2f);
		track.setSize(0, height);
		android.graphics.drawable.GradientDrawable progress = new android.graphics.drawable.GradientDrawable();
		progress.setColor(progressColor);
		progress.setCornerRadius(height / 2f);
		progress.setSize(0, height);
		android.graphics.drawable.LayerDrawable layers = new android.graphics.drawable.LayerDrawable(
				new android.graphics.drawable.Drawable[] { track,
						new android.graphics.drawable.ClipDrawable(progress, android.view.Gravity.START,
								android.graphics.drawable.ClipDrawable.HORIZONTAL) });
		layers.setId(0, android.R.id.background);
		layers.setId(1, android.R.id.progress);
		return layers;
	}

	public static boolean isConnected(android.content.Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isAvailable(android.content.Context context) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
