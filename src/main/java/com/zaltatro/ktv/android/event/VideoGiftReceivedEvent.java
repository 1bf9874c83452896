/*
 * Six public fields filled in parameter order. There is no no-arg constructor, and unlike
 * OpusGiftReceivedEvent it has no flag, price or image field.
 */
package com.zaltatro.ktv.android.event;

/**
 * Posted after a gift was sent to a video.
 */
public class VideoGiftReceivedEvent {
	public long opusId;
	public int giftsCount;
	public int giftId;
	public String giftName;
	public int giftCount;
	public int bigGiftId;

	public VideoGiftReceivedEvent(long opusId, int giftsCount, int giftId, String giftName, int giftCount,
			int bigGiftId) {
		this.opusId = opusId;
		this.giftsCount = giftsCount;
		this.giftId = giftId;
		this.giftName = giftName;
		this.giftCount = giftCount;
		this.bigGiftId = bigGiftId;
	}
}
