package com.zaltatro.ktv.android.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirm dialogs under the name these pages use; see {@link KtvDialogs}.
 */
public class ConfirmDialogHelper extends KtvDialogs {

	/** A message with one "确定" button. */
	public static AlertDialog showConfirmDialog(Context context, CharSequence message,
			DialogInterface.OnClickListener confirmListener) {
		return show(context, message, "确定", confirmListener, null, null);
	}
}
