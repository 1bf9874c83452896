package com.zaltatro.ktv.android.event;

public class PlayerStateEvent {
	public long opusId;
	public int giftCoinCount;
	public int giftId;
	public String giftName;
	public int giftCount;
	public int bigGiftId;

	public PlayerStateEvent() {
	}

	public PlayerStateEvent(long opusId, int giftCoinCount, int giftId, String giftName, int giftCount, int bigGiftId) {
		this.opusId = opusId;
		this.giftCoinCount = giftCoinCount;
		this.giftId = giftId;
		this.giftName = giftName;
		this.giftCount = giftCount;
		this.bigGiftId = bigGiftId;
	}
}
