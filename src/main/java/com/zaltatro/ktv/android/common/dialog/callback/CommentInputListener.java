package com.zaltatro.ktv.android.common.dialog.callback;

import android.view.View;

/**
 * The comment input callback as the judge screens write it: a sent comment arrives as onSubmit
 * and a keyboard change as onKeyboardChanged.
 */
public interface CommentInputListener extends com.zaltatro.ktv.android.common.dialog.listener.CommentInputListener {

	void onSubmit(View v, String input);

	@Override
	default void onSend(View view, String content) {
		onSubmit(view, content);
	}

	default void onKeyboardChanged(int state) {
	}

	@Override
	default void onKeyboardStateChanged(int state) {
		onKeyboardChanged(state);
	}
}
