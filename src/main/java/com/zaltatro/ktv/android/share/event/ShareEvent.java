/*
 * Carries a single event id in a public field, with no getter.
 */
package com.zaltatro.ktv.android.share.event;

public class ShareEvent {
	public String eventId;

	public ShareEvent() {
	}

	public ShareEvent(String eventId) {
		this.eventId = eventId;
	}
}
