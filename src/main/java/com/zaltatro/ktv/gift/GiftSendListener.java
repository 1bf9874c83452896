package com.zaltatro.ktv.gift;

import android.view.View;

/**
 * A dialog where the user types something to send with a gift; its callback hears the text sent.
 */
public interface GiftSendListener {

	/** Sets up the input: its input type, the longest text, the hint, and who hears the dialog close. */
	default void configure(int inputType, int maxLength, String hint,
			android.content.DialogInterface.OnDismissListener onDismissListener) {
	}

	interface GiftSendCallback {
		/** The user pressed send with this text. */
		void onSend(View view, String text);
	}
}
