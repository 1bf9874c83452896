// Stand-in for the host app's ViewUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ViewUtils {

	public static int dip2px(android.content.Context context, int i) {
		return (int) (i * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(android.content.Context context, float f) {
		return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Always 0 in this stub; no storage is measured.
	 */
	public static long getAvailableSpace() {
		return 0;
	}

	public static ChannelConfig getChannelConfig() {
		return DensityUtils.getChannelConfig();
	}

	/**
	 * Always an empty string in this stub; no device model is read.
	 */
	public static String getDeviceModel() {
		return "";
	}

	/** The height in pixels of the display's area for apps (bars left out). */
	public static int getDisplayHeight(android.content.Context context) {
		android.view.WindowManager wm = (android.view.WindowManager) context.getSystemService(android.content.Context.WINDOW_SERVICE);
		if (wm == null) {
			return context.getResources().getDisplayMetrics().heightPixels;
		}
		android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	public static int getScreenHeight(android.content.Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static void hideSoftInput(android.content.Context context) {
		DisplayUtils.hideSoftInput(context);
	}

	public static void hideSoftKeyboard(android.app.Activity activity) {
		hideSoftInput(activity);
	}

	public static boolean isNetworkAvailable(android.content.Context context) {
		return context != null && DisplayUtils.isNetworkAvailable(context);
	}

	public static boolean isNetworkConnected(android.content.Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean hasConnection(android.content.Context context) {
		return isNetworkAvailable(context);
	}

	/** Tells the user that the network is not available. */
	public static void showNetworkTip(android.content.Context context) {
		if (context != null) {
			android.widget.Toast.makeText(context, "网络不可用，请检查网络设置", android.widget.Toast.LENGTH_SHORT).show();
		}
	}

	/** Tells the user that the app is offline. */
	public static void showOfflineTip(android.content.Context context) {
		showNetworkTip(context);
	}

	/** Asks before using the network: the pair's first text is the option to go on. */
	public static void showNetworkDialog(android.content.Context context, CharSequence title, CharSequence message,
			android.util.Pair pair, final com.zaltatro.common.base.OptionDialog.OnOptionListener listener) {
		showOptionDialog(context, title, message == null ? "当前没有可用的网络设置" : message, pair, listener);
	}

	/** Warns that playing uses mobile data; option 0 (the pair's first text) plays. */
	public static void showTrafficDialog(android.content.Context context, android.util.Pair pair, int type,
			final com.zaltatro.common.base.OptionDialog.OnOptionListener listener) {
		// The type argument is ignored in this stub, so every type shows the same message.
		showOptionDialog(context, null, "当前为非WiFi网络，播放将消耗流量", pair, listener);
	}

	public static boolean isTrafficPromptEnabled(android.content.Context context) {
		return com.zaltatro.common.setting.CommonSettings.getInstance().isTrafficPromptEnabled();
	}

	private static void showOptionDialog(android.content.Context context, CharSequence title, CharSequence message,
			android.util.Pair pair, final com.zaltatro.common.base.OptionDialog.OnOptionListener listener) {
		if (context == null || (context instanceof android.app.Activity && ((android.app.Activity) context).isFinishing())) {
			return;
		}
		// Only the pair's first text is used in this stub and its second is ignored; a missing
		// pair or first gives the fixed default label.
		String option = pair != null && pair.first != null ? String.valueOf(pair.first) : "继续";
		new android.app.AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(option, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onOptionClick(0);
						}
					}
				})
				.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onNegativeClick();
						}
					}
				}).show();
	}

	/** The screen's full size in pixels (width, height), bars included. */
	public static int[] getPhysicalScreenSize(android.content.Context context) {
		android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
		android.view.WindowManager wm = (android.view.WindowManager) context.getSystemService(android.content.Context.WINDOW_SERVICE);
		if (wm != null) {
			wm.getDefaultDisplay().getRealMetrics(metrics);
		} else {
			metrics = context.getResources().getDisplayMetrics();
		}
		return new int[] {metrics.widthPixels, metrics.heightPixels};
	}
}
