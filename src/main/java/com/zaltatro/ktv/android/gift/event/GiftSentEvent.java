package com.zaltatro.ktv.android.gift.event;

/**
 * A gift was sent to a work: the work, the number of gifts, and the message to show about it (its
 * type, position and text).
 */
public class GiftSentEvent {
	private final long opusId;
	private final int giftNum;
	private final int type;
	private final int content;
	private final String message;

	public GiftSentEvent(long opusId, int giftNum, int type, int content, String message) {
		this.opusId = opusId;
		this.giftNum = giftNum;
		this.type = type;
		this.content = content;
		this.message = message;
	}

	public long getOpusId() {
		return opusId;
	}

	public int getGiftNum() {
		return giftNum;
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
