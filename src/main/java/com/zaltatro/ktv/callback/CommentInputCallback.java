package com.zaltatro.ktv.callback;

import android.view.View;

/**
 * What the comment input dialog reports: the send button with the text as typed, the height the
 * input and its emoticon panel take, and the text left when the dialog closes.
 */
public interface CommentInputCallback {

	void onSend(View view, String content);

	/** The keyboard or emoticon panel height and the bottom panel's height, in pixels. */
	default void onInputHeightChanged(int inputHeight, int panelHeight) {
	}

	/** The dialog closed; text is what was left unsent (may be empty). */
	default void onDismiss(String text) {
	}

	/** The input box was hidden (closed or sent). */
	default void onHide() {
	}

	/** The selection in the input box moved. */
	default void onSelectionChanged(int selectionStart, int selectionEnd) {
	}

	/** The input box's height changed, in pixels. */
	default void onHeightChanged(int height) {
	}
}
