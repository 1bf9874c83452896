/*
 * Builds an alert with a fixed message and one positive button that only dismisses it. The
 * listener's onClose is called from the dismiss listener, so it runs however the dialog is closed,
 * not only from the button.
 */
package com.zaltatro.ktv.android.playopus.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Tells the user, once, that the KTV app was installed.
 */
public class InstalledHintDialog extends AlertDialog {
	public interface Listener {
		void onClose();
	}

	public InstalledHintDialog(Context context, final Listener listener) {
		super(context);
		setMessage("K歌应用已安装完成，可以打开使用了");
		setButton(BUTTON_POSITIVE, "知道了", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onClose();
				}
			}
		});
	}
}
