/*
 * Carries one giftPersonNum count, which is 0 when built with no arguments.
 */
package com.zaltatro.ktv.android.event;

public class GiftSendEvent {
	public int giftPersonNum;

	public GiftSendEvent() {
	}

	public GiftSendEvent(int giftPersonNum) {
		this.giftPersonNum = giftPersonNum;
	}
}
