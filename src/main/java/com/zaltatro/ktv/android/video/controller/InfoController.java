package com.zaltatro.ktv.android.video.controller;

import android.view.View;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.ktv.android.video.activity.VideoPlayerFragment;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

public class InfoController {
	public InfoController(VideoPlayerFragment arg0) {
	}

	private SongInfo songInfo;
	private VideoInfo videoInfo;
	private int guestInfo;
	private boolean visible;

	public void setSongInfo(SongInfo arg0) {
		this.songInfo = arg0;
	}

	public void initView(View arg0) {
	}

	public void setVideoInfo(VideoInfo arg0) {
		this.videoInfo = arg0;
	}

	public void refresh() {
	}

	public void refreshUserState() {
	}

	public void setGuestInfo(int arg0) {
		this.guestInfo = arg0;
	}

	public void resume() {
	}

	public void pause() {
	}

	public void setVisible(boolean arg0) {
		this.visible = arg0;
	}

	public void onPrepared() {
	}
}
