/*
 * Carries the user's changed free gift counts; the list is stored as passed, null included.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.dto.sing.gift.FreeGiftNumList;

/**
 * Free gift counts changed.
 */
public class GiftUpdateEvent {
	public FreeGiftNumList giftNumList;

	public GiftUpdateEvent(FreeGiftNumList giftNumList) {
		this.giftNumList = giftNumList;
	}
}
