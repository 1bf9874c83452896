package com.zaltatro.ktv.android.common.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * What a message screen does with its activity before it opens another page: the soft keyboard of
 * a reply being typed is closed.
 */
public class ActivityHelper {

	/** Before the message screen leaves for another page. */
	public static void beforeLeave(Activity activity) {
		hideKeyboard(activity);
	}

	/** A message was tapped: the screen is about to open its page. */
	public static void onMessageClick(Activity activity) {
		hideKeyboard(activity);
	}

	private static void hideKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
