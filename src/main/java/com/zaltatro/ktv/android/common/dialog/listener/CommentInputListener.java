package com.zaltatro.ktv.android.common.dialog.listener;

import com.zaltatro.ktv.callback.CommentInputCallback;

/**
 * The comment input callback in the terms the screens use: closing the dialog is reported as
 * onDismiss, onHide and onCancel; the other hooks are for screens that track the typed text.
 */
public interface CommentInputListener extends CommentInputCallback {

	/** The send button: screens hear it as onCommentSubmit or onSubmit. */
	@Override
	default void onSend(android.view.View view, String content) {
		onCommentSubmit(view, content);
		onSubmit(view, content);
	}

	default void onSubmit(android.view.View view, String content) {
	}

	default void onCommentSubmit(android.view.View view, String content) {
	}

	@Override
	default void onDismiss(String text) {
		onDismiss();
		onHide();
		onCancel();
		onCommentDismiss();
	}

	default void onCommentDismiss() {
	}

	/** The number of characters typed, for screens that show it. */
	default void onCommentCount(int count) {
	}

	default void onDismiss() {
	}

	default void onHide() {
	}

	default void onCancel() {
	}

	/** The number of characters typed. */
	default void onTextLengthChanged(int length) {
	}

	default void onCountChanged(int counts) {
	}

	/** The keyboard opened or closed (the state the input reports). */
	default void onKeyboardStateChanged(int state) {
		onKeyboardChanged(state);
	}

	default void onKeyboardChanged(int state) {
	}

	/** The input switched between keyboard and emoticons. */
	default void onInputTypeChanged(int inputType) {
	}
}
