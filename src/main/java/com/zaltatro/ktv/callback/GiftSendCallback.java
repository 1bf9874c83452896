package com.zaltatro.ktv.callback;

import android.view.View;

/**
 * A dialog that asks for the number of gifts to send; its listener hears the confirmed text.
 */
public interface GiftSendCallback {

	interface GiftSendListener {
		/** The user confirmed the text typed (the count) with this view. */
		void onConfirm(View view, String text);
	}
}
