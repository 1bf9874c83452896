// Stand-in for the host app's SoftInputUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class SoftInputUtils {

	public static void showSoftInput(android.content.Context context, android.view.View view) {
		if (context == null || view == null) {
			return;
		}
		view.requestFocus();
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context
				.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, 0);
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

	/** Hides the keyboard of the activity's focused view. */
	public static void hideKeyboard(android.content.Context context) {
		hideSoftInput(context, (context instanceof android.app.Activity ? ((android.app.Activity) context).getCurrentFocus() : null));
	}

	/** Shows the keyboard for the activity's focused view. */
	public static void showKeyboard(android.content.Context context) {
		showSoftInput(context, (context instanceof android.app.Activity ? ((android.app.Activity) context).getCurrentFocus() : null));
	}
}
