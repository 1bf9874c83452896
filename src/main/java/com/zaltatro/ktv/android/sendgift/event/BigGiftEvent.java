package com.zaltatro.ktv.android.sendgift.event;

/**
 * State of a big gift's animation resource: 0 downloading, 1 ready, 2 failed (-1: unknown).
 */
public class BigGiftEvent {
	public final int giftId;
	public final int status;

	public BigGiftEvent(int giftId) {
		this(giftId, -1);
	}

	public BigGiftEvent(int giftId, int status) {
		this.giftId = giftId;
		this.status = status;
	}
}
