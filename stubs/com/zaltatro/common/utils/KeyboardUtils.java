// Stand-in for the host app's KeyboardUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtils {

	private static InputMethodManager imm(Context context) {
		return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** Hides the keyboard of the activity's focused view. */
	public static void hideKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = imm(activity);
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void hideKeyboardForView(Activity activity, View view) {
		InputMethodManager imm = imm(activity);
		if (view != null && imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Gives the view the focus and shows the keyboard for it. */
	public static void showKeyboardForView(Activity activity, View view) {
		InputMethodManager imm = imm(activity);
		if (view != null && imm != null) {
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
