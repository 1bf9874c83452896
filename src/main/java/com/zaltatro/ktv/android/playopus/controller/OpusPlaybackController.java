package com.zaltatro.ktv.android.playopus.controller;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.ktv.android.event.FlowerSentEvent;
import com.zaltatro.ktv.android.playopus.panel.SendGiftController;

import de.greenrobot.event.EventBus;

/**
 * Sends gifts to the owner of an opus straight from a list, without the opus page.
 */
public class OpusPlaybackController extends SendGiftController {
	public OpusPlaybackController(Context context, long opusId, int userId, int type) {
		super((Activity) context, opusId, userId, type);
	}

	/**
	 * The room type the controller was built for (0 for an opus).
	 */
	public int getType() {
		return getRoomType();
	}

	public int getUserId() {
		return getTargetId();
	}

	/**
	 * Sends count gifts of giftId at once.
	 */
	public void sendGift(int giftId, int count, String imageUrl, String giftName, int flag, int price, String tag) {
		sendGiftDirect(giftId, count, giftName, imageUrl, flag, price, tag);
	}

	/**
	 * The server took the gift: the page that sent it hears so (a refused send posts nothing).
	 */
	@Override
	protected void onGiftSent(int giftsCount, int giftId) {
		super.onGiftSent(giftsCount, giftId);
		EventBus.getDefault().post(new FlowerSentEvent());
	}
}
