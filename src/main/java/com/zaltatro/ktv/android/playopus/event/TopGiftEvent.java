package com.zaltatro.ktv.android.playopus.event;

/**
 * The top gift of the fans rank.
 */
public class TopGiftEvent {
	public int giftId;
	public int giftNum;
	public String giftImage;

	public TopGiftEvent(int giftId, int giftNum, String giftImage) {
		this.giftId = giftId;
		this.giftNum = giftNum;
		this.giftImage = giftImage;
	}
}
