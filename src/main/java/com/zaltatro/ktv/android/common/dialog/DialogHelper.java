package com.zaltatro.ktv.android.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The module's dialogs under their other name (see {@link KtvDialogs}), with a few more forms.
 */
public class DialogHelper extends KtvDialogs {

	/** A message with one "OK" button; cancelable says whether back or an outside tap closes it. */
	public static AlertDialog showMessageDialog(boolean cancelable, Context context, CharSequence message,
			DialogInterface.OnClickListener listener) {
		AlertDialog dialog = create(context, null, message, "确定", listener, null, null);
		dialog.setCancelable(cancelable);
		if (!(context instanceof android.app.Activity) || !((android.app.Activity) context).isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	public static AlertDialog createTwoButtonDialog(Context context, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return create(context, null, message, positive, positiveListener, negative, negativeListener);
	}

	public static AlertDialog showButtonDialog(Context context, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return showDialog(context, message, positive, positiveListener, negative, negativeListener);
	}

	public static AlertDialog showChoice(Context context, CharSequence message,
			CharSequence positive, DialogInterface.OnClickListener positiveListener,
			CharSequence negative, DialogInterface.OnClickListener negativeListener) {
		return showDialog(context, message, positive, positiveListener, negative, negativeListener);
	}

	/** A question with "OK" and "Cancel". */
	public static AlertDialog showConfirmDialog(Context context, CharSequence message,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		return showDialog(context, message, "确定", okListener, "取消", cancelListener);
	}

	/**
	 * Two buttons and one listener for both; the listener gets 0 for the first button and 1 for
	 * the second.
	 */
	public static AlertDialog showDialog(Context context, CharSequence title, CharSequence message,
			CharSequence first, CharSequence second, final DialogInterface.OnClickListener listener) {
		DialogInterface.OnClickListener indexed = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onClick(dialog, which == DialogInterface.BUTTON_NEGATIVE ? 1 : 0);
				}
			}
		};
		return showDialog(context, title, message, first, indexed, second, indexed);
	}
}
