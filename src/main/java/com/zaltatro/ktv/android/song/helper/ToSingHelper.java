package com.zaltatro.ktv.android.song.helper;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;

public class ToSingHelper {
	private ChorusOpusInfo chorusInfo;
	private String entrance;

	public void setChorusInfo(ChorusOpusInfo arg0) {
		this.chorusInfo = arg0;
	}

	public void prepare() {
	}

	public void setEntrance(String arg0) {
		this.entrance = arg0;
	}

	public boolean isSingReady() {
		return false;
	}

	public int getState() {
		return 0;
	}

	public void trackEvent(String arg0, String arg1) {
	}

	public void startSing() {
	}

	public boolean isPaused() {
		return false;
	}

	public void resumeSing() {
	}
}
