package com.zaltatro.ktv.android.common.dialog.input;

/**
 * The comment input callback as the message screens name it; see
 * {@link com.zaltatro.ktv.android.common.dialog.listener.CommentInputListener}.
 */
public interface CommentInputListener extends com.zaltatro.ktv.android.common.dialog.listener.CommentInputListener {
}
