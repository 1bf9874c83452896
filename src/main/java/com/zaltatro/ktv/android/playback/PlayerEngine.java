package com.zaltatro.ktv.android.playback;

import com.zaltatro.dto.sing.mv.entity.VideoBean;
import com.zaltatro.ktv.android.mvplayer.VideoPresenter;

public class PlayerEngine {
	private VideoPresenter view;

	public void stopPlayback() {
	}

	public boolean getPlayType() {
		return false;
	}

	public void reloadQuality() {
	}

	public void play() {
	}

	public boolean cancelDownload() {
		return false;
	}

	public void setView(VideoPresenter arg0) {
		this.view = arg0;
	}

	public void setData(VideoBean arg0, boolean arg1) {
	}
}
