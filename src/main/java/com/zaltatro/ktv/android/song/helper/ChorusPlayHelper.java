package com.zaltatro.ktv.android.song.helper;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;

public class ChorusPlayHelper {
	private ChorusOpusInfo opusInfo;
	private String from;

	public void setOpusInfo(ChorusOpusInfo arg0) {
		this.opusInfo = arg0;
	}

	public void setFrom(String arg0) {
		this.from = arg0;
	}

	public void prepare() {
	}

	public boolean isProcessing() {
		return false;
	}

	public int getProcessType() {
		return 0;
	}

	public void showProcessing() {
	}

	public boolean isWaiting() {
		return false;
	}

	public void handleWaiting() {
	}
}
