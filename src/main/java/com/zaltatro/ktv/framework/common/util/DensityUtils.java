/*
 * Gathers small device helpers: dp-to-pixel conversion from the display density, showing and
 * hiding the soft keyboard through InputMethodManager, clearing a window background for
 * swipe-back, and checks of external storage and the active network. The keyboard, swipe and
 * network methods return quietly, or answer false, on a null context, activity or view.
 */
package com.zaltatro.ktv.framework.common.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Device helpers of the pages: dp to pixels, the soft keyboard, storage and network state.
 */
public class DensityUtils {
	protected DensityUtils() {
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 1.5 gives 15.5,
		// cast to 15; 3dp gives 4.5 + 0.5 = 5.0, so 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static void hideSoftInput(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		// Hiding needs a window token, so with nothing focused the decor view's token is used.
		hideSoftInput(activity, focus != null ? focus : activity.getWindow().getDecorView());
	}

	public static void hideSoftInput(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showSoftInput(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		// The view takes focus first, since the input method shows the keyboard for the focused
		// view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * A swipe-to-close gesture starts: the page below must show through, so the activity's window
	 * background is cleared.
	 */
	public static void onActivitySwipeStart(Activity activity) {
		if (activity != null) {
			activity.getWindow().setBackgroundDrawable(null);
		}
	}

	public static boolean hasSdCard() {
		// A card mounted read-only counts as absent.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both count as offline.
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}
}
