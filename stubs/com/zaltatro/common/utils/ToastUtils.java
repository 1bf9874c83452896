// Stand-in for the host app's ToastUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

/**
 * Nearly every method funnels into the private toast(context, Object, duration) helper, which
 * shows an Integer as a string resource and anything else through String.valueOf; a null context
 * or message shows nothing and gives null. Called off the main thread, the helper re-posts itself
 * to the main looper and gives null, so showToast then returns null even though a toast follows.
 * Long toasts come only from showToastLong, showLong, showLongToast and the icon methods when
 * duration exceeds 2000, so 3000 gives long and 2000 short. showToastWithOffset builds its own
 * bottom-centred toast i pixels up, with no thread hop, and the Fragment overloads pass the
 * fragment's activity, so a null fragment shows nothing.
 */
public class ToastUtils {

	public static void show(android.content.Context context, Object obj) {
		toast(context, obj, android.widget.Toast.LENGTH_SHORT);
	}

	/** A toast from a screen (shown with its activity). */
	public static void show(android.support.v4.app.Fragment fragment, Object obj) {
		show(fragment == null ? null : (android.content.Context) fragment.getActivity(), obj);
	}

	public static android.widget.Toast showToast(android.support.v4.app.Fragment fragment, Object obj) {
		return showToast(fragment == null ? null : (android.content.Context) fragment.getActivity(), obj);
	}

	public static void showAlert(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showCenter(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showError(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showErrorToast(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showErrorToast(android.content.Context context, CharSequence text) {
		toast(context, text == null ? null : text.toString(), android.widget.Toast.LENGTH_SHORT);
	}

	public static void showFailToast(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showFailure(android.content.Context context, int resId) {
		showFailureRes(context, resId);
	}

	public static void showFailure(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showHintToast(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showMessage(android.content.Context context, int resId) {
		toast(context, resId, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showMessage(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showNotice(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showShort(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showShortToast(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showText(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showTextToast(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showTip(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static android.widget.Toast showToast(android.content.Context context, Object obj) {
		return toast(context, obj, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showToastById(android.content.Context context, int i) {
		toast(context, i, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showToastLong(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_LONG);
	}

	public static void showToastRes(android.content.Context context, int i) {
		toast(context, i, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showToastText(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showWarning(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showToastText(android.content.Context context, CharSequence text) {
		toast(context, text == null ? null : text.toString(), android.widget.Toast.LENGTH_SHORT);
	}

	public static void showMessage(android.content.Context context, CharSequence text) {
		toast(context, text == null ? null : text.toString(), android.widget.Toast.LENGTH_SHORT);
	}

	public static void showToastShort(android.content.Context context, int resId) {
		if (context != null) {
			toast(context, context.getString(resId), android.widget.Toast.LENGTH_SHORT);
		}
	}

	public static void showToastShort(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	/** A short toast at the bottom, i pixels up from it. */
	public static android.widget.Toast showToastWithOffset(android.content.Context context, String string, int i) {
		if (context == null || string == null) {
			return null;
		}
		android.widget.Toast toast = android.widget.Toast.makeText(context, string, android.widget.Toast.LENGTH_SHORT);
		toast.setGravity(android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, 0, i);
		toast.show();
		return toast;
	}

	public static void showWithYOffset(android.content.Context context, String string, int i) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void toast(android.content.Context context, int resId) {
		toast(context, resId, android.widget.Toast.LENGTH_SHORT);
	}

	public static void toast(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	/** Callable from any thread: off the main thread the toast is shown on it (and no Toast is given back). */
	private static android.widget.Toast toast(final android.content.Context context, final Object message, final int duration) {
		if (context == null || message == null) {
			return null;
		}
		if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
			new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> toast(context, message, duration));
			return null;
		}
		android.widget.Toast toast = message instanceof Integer
				? android.widget.Toast.makeText(context, (Integer) message, duration)
				: android.widget.Toast.makeText(context, String.valueOf(message), duration);
		toast.show();
		return toast;
	}

	public static void showTextRes(android.content.Context context, int resId) {
		if (context != null) {
			toast(context, context.getString(resId), android.widget.Toast.LENGTH_SHORT);
		}
	}

	public static void showFailureRes(android.content.Context context, int resId) {
		if (context != null) {
			toast(context, context.getString(resId), android.widget.Toast.LENGTH_SHORT);
		}
	}

	public static void showSuccess(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showRes(android.content.Context context, int resId) {
		toast(context, resId, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showResToast(android.content.Context context, int resId) {
		toast(context, resId, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showMessageRes(android.content.Context context, int resId) {
		toast(context, resId, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showShortToast(android.content.Context context, int resId) {
		toast(context, resId, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showWarning(android.content.Context context, int resId) {
		toast(context, resId, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showLong(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_LONG);
	}

	public static void showLongToast(android.content.Context context, String string) {
		toast(context, string, android.widget.Toast.LENGTH_LONG);
	}

	public static void showById(android.content.Context context, int resId) {
		toast(context, resId, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showErrorToast(android.content.Context context, int resId) {
		toast(context, resId, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showTip(android.content.Context context, int resId) {
		toast(context, resId, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showText(android.content.Context context, int resId) {
		toast(context, resId, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showError(android.content.Context context, int resId) {
		toast(context, resId, android.widget.Toast.LENGTH_SHORT);
	}

	/** A toast with an icon; the stand-in shows the text only. duration is in milliseconds. */
	public static void showIconToast(android.content.Context context, int iconRes, String text, int duration) {
		toast(context, text, duration > 2000 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
	}

	public static void showToastWithIcon(android.content.Context context, int iconRes, String text, int duration) {
		showIconToast(context, iconRes, text, duration);
	}

	/** A toast that warns (shown as a plain short toast here). */
	public static void showAlertToast(android.content.Context context, String text) {
		toast(context, text, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showNoticeToast(android.content.Context context, String text) {
		show(context, text);
	}

	public static void showWarningToast(android.content.Context context, String text) {
		show(context, text);
	}

	public static void showText(android.content.Context context, CharSequence text) {
		toast(context, text == null ? null : text.toString(), android.widget.Toast.LENGTH_SHORT);
	}

	public static void showResource(android.content.Context context, int resId) {
		toast(context, resId, android.widget.Toast.LENGTH_SHORT);
	}
}
