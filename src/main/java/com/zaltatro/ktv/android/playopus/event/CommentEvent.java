package com.zaltatro.ktv.android.playopus.event;

/**
 * Asks the opus page to open the comment input with a hint.
 */
public class CommentEvent {
	public int pageId;
	public String message;

	public CommentEvent(int pageId) {
		this.pageId = pageId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
