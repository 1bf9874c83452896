package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;

import com.zaltatro.ktv.android.common.dialog.BaseDialog;

/**
 * Base of the send-gift dialogs: a dialog of the activity, shown from the bottom, without the
 * skin inflater.
 */
public abstract class BaseGiftDialog extends BaseDialog {

	public BaseGiftDialog(Activity activity) {
		super(activity, false);
		setCanceledOnTouchOutside(true);
	}
}
