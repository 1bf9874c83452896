package com.zaltatro.ktv.android.playopus.helper;

import android.app.Activity;

import com.zaltatro.ktv.android.playopus.panel.SendGiftController;

/**
 * Opens the gift panel, or its fans ranking, for the video that is playing.
 */
public class SendGiftHelper extends SendGiftController {
	private static final int TAB_GIFTS = 0;
	private static final int TAB_FANS_RANK = 1;

	public SendGiftHelper(Activity activity, long opusId, int playerId, boolean isVideo) {
		super(activity, opusId, playerId, isVideo);
	}

	/**
	 * Id of the player the gifts go to.
	 */
	public Integer getPlayerInfo() {
		return getTargetId();
	}

	/**
	 * Id of the opus (video) the gifts are for.
	 */
	public Long getOpusInfo() {
		return getOpusId();
	}

	public void showGiftPanel(Integer playerId, Long opusId) {
		if (opusId != null) {
			setOpusId(opusId);
		}
		setGiftTab(TAB_GIFTS);
		showGiftDialog();
	}

	public void showFansRank() {
		setGiftTab(TAB_FANS_RANK);
		showGiftDialog();
	}
}
