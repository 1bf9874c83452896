// Stand-in for the host app's SystemUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class SystemUtils {

	public static int dip2px(android.content.Context context, float f) {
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

	/** The install channel's switches (see {@link DimenUtils#getChannelConfig()}). */
	public static ChannelConfig getChannelConfig() {
		return DimenUtils.getChannelConfig();
	}

	/** The host's seek bar progress drawable: the progress in white over a faint white track, 4 px high. */
	public static android.graphics.drawable.Drawable getProgressDrawable() {
		return DisplayUtils.createSeekBarDrawables(0xFFFFFFFF, 0x4DFFFFFF, 0, 4, 2)[0];
	}

	public static int getScreenWidth(android.content.Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getSdkInt() {
		return android.os.Build.VERSION.SDK_INT;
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

	/** {width, height} of the display in pixels. */
	public static int[] getScreenSize(android.content.Context context) {
		return DisplayUtils.getScreenSize(context);
	}

	public static String getDeviceId(android.content.Context context) {
		return NetworkUtils2.getDeviceId(context);
	}

	public static boolean isHeadsetOn(android.content.Context context) {
		android.media.AudioManager am = (android.media.AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
		return am != null && am.isWiredHeadsetOn();
	}

	/** The installed version code of the app, 0 when it cannot be read. */
	public static int getVersionCode(android.content.Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static int dp2px(android.content.Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenHeight(android.content.Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean isNetworkConnected(android.content.Context context) {
		return isNetworkAvailable(context);
	}
}
