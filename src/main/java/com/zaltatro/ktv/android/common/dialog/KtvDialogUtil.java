package com.zaltatro.ktv.android.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialogs of the video pages, built (not shown) for the caller to show when it needs them.
 */
public class KtvDialogUtil {

	/** A message with one "确定" button; the listener runs when it is tapped. */
	public static AlertDialog createAlertDialog(Context context, CharSequence message,
			DialogInterface.OnClickListener listener) {
		AlertDialog dialog = KtvDialogs.create(context, null, message, "确定", listener, null, null);
		dialog.setCancelable(false);
		return dialog;
	}
}
