/*
 * Carries one gift sent in a KTV room as public fields, all set once by the constructor in its
 * parameter order. giftsCount is the second argument and giftCount the fifth, so callers must keep
 * the two apart.
 */
package com.zaltatro.ktv.android.playopus.event;

/**
 * A gift sent in a KTV room.
 */
public class KtvRoomGiftReceivedEvent {
	public long opusId;
	public int giftsCount;
	public int giftId;
	public String giftName;
	public int giftCount;
	public int giftFlag;
	public int giftPrice;
	public String giftImage;
	public String extraTag;
	public int bigGiftId;

	public KtvRoomGiftReceivedEvent(long opusId, int giftsCount, int giftId, String giftName, int giftCount, int giftFlag, int giftPrice, String giftImage, String extraTag, int bigGiftId) {
		this.opusId = opusId;
		this.giftsCount = giftsCount;
		this.giftId = giftId;
		this.giftName = giftName;
		this.giftCount = giftCount;
		this.giftFlag = giftFlag;
		this.giftPrice = giftPrice;
		this.giftImage = giftImage;
		this.extraTag = extraTag;
		this.bigGiftId = bigGiftId;
	}
}
