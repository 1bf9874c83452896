package com.zaltatro.ktv.android.song.helper;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.song.activity.ChorusSongFragment;

public class ChorusOpusHelper {
	public ChorusOpusHelper(ChorusSongFragment arg0, int arg1) {
	}

	private ChorusOpusInfo opusInfo;
	private String source;

	public void setOpusInfo(ChorusOpusInfo arg0) {
		this.opusInfo = arg0;
	}

	public void setSource(String arg0) {
		this.source = arg0;
	}

	public void prepare() {
	}

	public boolean isReady() {
		return false;
	}

	public int getStatus() {
		return 0;
	}

	public void start() {
	}

	public boolean canResume() {
		return false;
	}

	public void resume() {
	}
}
