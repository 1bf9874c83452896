package com.zaltatro.ktv.android.event.gift;

/**
 * A gift sent from the gift panel. It is the pages' {@link com.zaltatro.ktv.android.event.GiftSentEvent}
 * (one event: the play page raises its gift count from it), its target being the work on the play page.
 */
public class GiftSentEvent extends com.zaltatro.ktv.android.event.GiftSentEvent {
	public long targetId;
	public long balance;
	public int giftCount;

	public GiftSentEvent() {
		this(0, 0, 0, null, 0);
	}

	public GiftSentEvent(long targetId, long balance, int giftId, String giftName, int giftCount) {
		super(targetId, 0, giftId, giftName, giftCount, 0, 0, null, 0);
		this.targetId = targetId;
		this.balance = balance;
		this.giftCount = giftCount;
	}
}
