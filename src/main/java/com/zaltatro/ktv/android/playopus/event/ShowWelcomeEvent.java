package com.zaltatro.ktv.android.playopus.event;

/**
 * Shows a welcome hint on the opus page.
 */
public class ShowWelcomeEvent {
	public int pageId;
	public String message;

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
