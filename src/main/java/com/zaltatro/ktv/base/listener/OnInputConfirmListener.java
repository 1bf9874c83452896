package com.zaltatro.ktv.base.listener;

import android.view.View;

/**
 * Hears the text an input dialog confirmed.
 */
public interface OnInputConfirmListener {
	void onConfirm(View view, String input);
}
