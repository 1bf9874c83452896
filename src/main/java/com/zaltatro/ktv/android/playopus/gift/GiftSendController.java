package com.zaltatro.ktv.android.playopus.gift;

public class GiftSendController {
	public static int getReportType() {
		return 0;
	}
}
