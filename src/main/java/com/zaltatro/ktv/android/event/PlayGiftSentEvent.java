/*
 * Six public fields for a sent gift, filled in parameter order by the six-argument constructor, or
 * left 0 and null without arguments.
 */
package com.zaltatro.ktv.android.event;

public class PlayGiftSentEvent {
	public long opusId;
	public int targetType;
	public long balance;
	public int giftId;
	public String giftName;
	public int giftCount;

	public PlayGiftSentEvent() {
	}

	public PlayGiftSentEvent(long opusId, int targetType, long balance, int giftId, String giftName, int giftCount) {
		this.opusId = opusId;
		this.targetType = targetType;
		this.balance = balance;
		this.giftId = giftId;
		this.giftName = giftName;
		this.giftCount = giftCount;
	}
}
