package com.zaltatro.ktv.android.playopus.helper;

import android.support.v4.app.FragmentActivity;

public class SendGiftHelper {
	public SendGiftHelper(FragmentActivity arg0, int arg1, int arg2, boolean arg3) {
	}

	private int opusId;

	public void setOpusId(int arg0) {
		this.opusId = arg0;
	}

	public void getPlayerInfo() {
	}

	public Object getOpusInfo() {
		return null;
	}

	public void showFansRank() {
	}
}
