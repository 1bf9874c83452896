package com.zaltatro.ktv.android.video.event;

/**
 * Text of the comment input.
 */
public class CommentInputEvent {
	public CharSequence text;

	public CommentInputEvent() {
	}

	public CommentInputEvent(CharSequence text) {
		this.text = text;
	}
}
