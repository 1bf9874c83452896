package com.zaltatro.ktv.android.video.event;

/**
 * Text typed in the comment dialog.
 */
public class CommentTextEvent {
	public CharSequence text;

	public CommentTextEvent(CharSequence text) {
		this.text = text;
	}
}
