/*
 * Public fields for one gift on a work, filled in parameter order by the nine-argument
 * constructor. With no arguments, the numbers stay 0 and the strings null.
 */
package com.zaltatro.ktv.android.event;

public class OpusGiftReceivedEvent {
	public long opusId;
	public int giftsCount;
	public int giftId;
	public String giftName;
	public int giftCount;
	public int giftFlag;
	public int giftPrice;
	public String giftImage;
	public int bigGiftId;

	public OpusGiftReceivedEvent() {
	}

	public OpusGiftReceivedEvent(long opusId, int giftsCount, int giftId, String giftName, int giftCount, int giftFlag, int giftPrice, String giftImage, int bigGiftId) {
		this.opusId = opusId;
		this.giftsCount = giftsCount;
		this.giftId = giftId;
		this.giftName = giftName;
		this.giftCount = giftCount;
		this.giftFlag = giftFlag;
		this.giftPrice = giftPrice;
		this.giftImage = giftImage;
		this.bigGiftId = bigGiftId;
	}
}
