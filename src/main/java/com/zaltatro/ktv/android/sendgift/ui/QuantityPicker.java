package com.zaltatro.ktv.android.sendgift.ui;

import android.content.DialogInterface;

/**
 * Picks how many gifts to send. setMode switches the list offered; the picked row's index goes to
 * the listener and getQuantity maps it to a number ({@link Integer#MAX_VALUE} means "All in":
 * as many as the balance pays for).
 */
public interface QuantityPicker {

	interface OnQuantityPickedListener {
		void onPicked(int index);
	}

	void setMode(int mode);

	void setOnQuantityPickedListener(OnQuantityPickedListener listener);

	void setDismissListener(DialogInterface.OnDismissListener listener);

	int getQuantity(int index);

	void show();
}
