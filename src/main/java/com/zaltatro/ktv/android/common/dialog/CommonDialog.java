/*
 * Builds an AlertDialog from the given texts and listeners, shows it at once and returns it so the
 * caller can dismiss it later.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * A message dialog with up to two buttons; a null title or button text leaves that part out.
 */
public class CommonDialog {

	private CommonDialog() {
	}

	public static AlertDialog show(Context context, String title, String message,
								   String positiveText, DialogInterface.OnClickListener positiveListener,
								   String negativeText, DialogInterface.OnClickListener negativeListener) {
		// A null context returns null before anything is built, so callers must check the result.
		if (context == null) {
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		// Buttons are tested only for null, so an empty string still makes a blank button, while
		// an empty title is dropped.
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, positiveListener);
		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
