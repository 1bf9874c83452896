package com.zaltatro.ktv.android.song.helper;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;

public class ChorusSingHelper {
	private ChorusOpusInfo chorusOpusInfo;
	private String source;

	public void setChorusOpusInfo(ChorusOpusInfo arg0) {
		this.chorusOpusInfo = arg0;
	}

	public void resetState() {
	}

	public void setSource(String arg0) {
		this.source = arg0;
	}

	public boolean isSelectSongMode() {
		return false;
	}

	public int getSelectSongType() {
		return 0;
	}

	public void reportClick(String arg0, String arg1) {
	}

	public void selectChorus() {
	}

	public boolean isKgeMode() {
		return false;
	}

	public void startKgeChorus() {
	}
}
