// Stand-in for the host app's ToastUtil (the host app is not part of this project).
package com.zaltatro.common.utils;

/**
 * Nearly every method hands its text or string-resource id to the private toast helper, which
 * shows a short toast and does nothing on a null context or message; unlike ToastUtils, it makes
 * no main-thread hop, and showToastWithIcon calls Toast.makeText directly.
 */
public class ToastUtil {

	public static void showFailure(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showFailure(android.content.Context context, int resId) {
		toast(context, resId, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showError(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showFailToast(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showText(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showToast(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void show(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void show(android.content.Context context, int resId) {
		toast(context, resId, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showMessage(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	private static android.widget.Toast toast(android.content.Context context, Object message, int duration) {
		if (context == null || message == null) {
			return null;
		}
		android.widget.Toast toast = message instanceof Integer
				? android.widget.Toast.makeText(context, (Integer) message, duration)
				: android.widget.Toast.makeText(context, String.valueOf(message), duration);
		toast.show();
		return toast;
	}

	/** A toast of the text resource; the icon is not shown by this stand-in. */
	public static void showToastWithIcon(android.content.Context context, int textResId, int iconResId) {
		if (context != null) {
			android.widget.Toast.makeText(context, context.getString(textResId), android.widget.Toast.LENGTH_SHORT).show();
		}
	}

	public static void showFailToastRes(android.content.Context context, int resId) {
		toast(context, resId, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showRes(android.content.Context context, int resId) {
		toast(context, resId, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showWarning(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showErrorById(android.content.Context context, int resId) {
		toast(context, resId, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showErrorRes(android.content.Context context, int resId) {
		toast(context, resId, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showShortToast(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}
}
