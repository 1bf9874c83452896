package com.zaltatro.ktv.android.common.dialog;

import com.zaltatro.ktv.android.common.dialog.listener.CommentInputListener;

/**
 * The comment input panel shown by {@link CommentInputFragment}; lists hand it an
 * {@link OnCommentListener}.
 */
public final class CommentInputPanel {

	/** The input callback of a list row's comment box. */
	public interface OnCommentListener extends CommentInputListener {

		/** The row the comment belongs to changed (its position in the list). */
		default void onStateChanged(int commentPosition) {
		}
	}

	private CommentInputPanel() {
	}
}
