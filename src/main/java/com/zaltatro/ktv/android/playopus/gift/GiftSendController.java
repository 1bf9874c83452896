package com.zaltatro.ktv.android.playopus.gift;

import com.zaltatro.ktv.android.playopus.chorus.SendGiftController;

/**
 * The statistics source of the gift being sent, for the gift animation reports.
 */
public class GiftSendController {
	public static int getReportType() {
		return SendGiftController.getGiftSourceCode();
	}
}
