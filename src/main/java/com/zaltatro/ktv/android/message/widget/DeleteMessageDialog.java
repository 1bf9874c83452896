package com.zaltatro.ktv.android.message.widget;

import android.app.Activity;

/**
 * Asks before a contact message is deleted; the listener hears the confirmation.
 */
public class DeleteMessageDialog extends DeleteConfirmDialog {

	public interface OnConfirmListener {
		void onConfirm();
	}

	public DeleteMessageDialog(Activity activity) {
		super(activity);
	}

	public DeleteMessageDialog setOnConfirmListener(final OnConfirmListener listener) {
		setOnDeleteListener(listener == null ? null : new OnDeleteListener() {
			@Override
			public void onDelete() {
				listener.onConfirm();
			}
		});
		return this;
	}
}
