package com.zaltatro.ktv.callback;

import android.view.View;

/**
 * What input dialogs report.
 */
public class InputCallbacks {

	private InputCallbacks() {
	}

	/** The user confirmed the typed text (e.g. a gift count). */
	public interface OnConfirmListener extends GiftSendCallback.GiftSendListener {
		void onConfirmed(View view, String content);

		@Override
		default void onConfirm(View view, String text) {
			onConfirmed(view, text);
		}
	}
}
