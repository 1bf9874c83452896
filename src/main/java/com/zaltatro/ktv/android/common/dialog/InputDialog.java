package com.zaltatro.ktv.android.common.dialog;

import android.content.Context;
import android.view.View;

import com.zaltatro.ktv.base.listener.OnInputConfirmListener;

/**
 * A bottom dialog with one input field; the confirmed text goes to the listener (see
 * {@link NumberInputDialog}).
 */
public class InputDialog extends NumberInputDialog {

	public InputDialog(Context context, final OnInputConfirmListener listener) {
		super(context, new OnNumberConfirmListener() {
			@Override
			public void onConfirm(View view, String input) {
				if (listener != null) {
					listener.onConfirm(view, input);
				}
			}
		});
	}
}
