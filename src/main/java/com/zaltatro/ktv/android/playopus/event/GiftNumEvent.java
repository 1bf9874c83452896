package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.dto.sing.gift.FreeGiftNumList;

/**
 * Free gift counts of the user.
 */
public class GiftNumEvent {
	public FreeGiftNumList giftNumList;

	public GiftNumEvent(FreeGiftNumList giftNumList) {
		this.giftNumList = giftNumList;
	}
}
