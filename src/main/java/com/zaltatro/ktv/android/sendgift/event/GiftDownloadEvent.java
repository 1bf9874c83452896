package com.zaltatro.ktv.android.sendgift.event;

/**
 * Download state of a gift's animation resource: 2 means it finished (-1: unknown).
 */
public class GiftDownloadEvent {
	public final int giftId;
	public final int status;

	public GiftDownloadEvent(int giftId) {
		this(giftId, -1);
	}

	public GiftDownloadEvent(int giftId, int status) {
		this.giftId = giftId;
		this.status = status;
	}
}
