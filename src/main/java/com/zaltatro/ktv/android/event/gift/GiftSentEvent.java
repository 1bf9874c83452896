package com.zaltatro.ktv.android.event.gift;

public class GiftSentEvent {
	public long targetId;
	public long balance;
	public int giftId;
	public String giftName;
	public int giftCount;

	public GiftSentEvent() {
	}

	public GiftSentEvent(long targetId, long balance, int giftId, String giftName, int giftCount) {
		this.targetId = targetId;
		this.balance = balance;
		this.giftId = giftId;
		this.giftName = giftName;
		this.giftCount = giftCount;
	}
}
