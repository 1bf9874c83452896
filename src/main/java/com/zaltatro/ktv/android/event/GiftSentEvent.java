package com.zaltatro.ktv.android.event;

/**
 * Posted after a gift was sent to a work. count is the number of gifts sent, type the gift type
 * (1 for flowers).
 */
public class GiftSentEvent {
	public long opusId;
	public int giftCoinCount;
	public int giftId;
	public String giftName;
	public int count;
	public int type;
	public int giftPrice;
	public String extraInfo;
	public int bigGiftId;
	/** The message to show about it: its type, position and text. */
	public int content;
	public String message;

	public GiftSentEvent(long opusId, int giftCoinCount, int giftId, String giftName, int count,
			int type, int giftPrice, String extraInfo, int bigGiftId) {
		this.opusId = opusId;
		this.giftCoinCount = giftCoinCount;
		this.giftId = giftId;
		this.giftName = giftName;
		this.count = count;
		this.type = type;
		this.giftPrice = giftPrice;
		this.extraInfo = extraInfo;
		this.bigGiftId = bigGiftId;
	}

	public long getOpusId() {
		return opusId;
	}

	public int getGiftNum() {
		return count;
	}

	public int getType() {
		return type;
	}

	public int getContent() {
		return content;
	}

	public String getMessage() {
		return message;
	}
}
