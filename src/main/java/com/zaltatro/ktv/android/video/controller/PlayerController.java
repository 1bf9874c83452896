package com.zaltatro.ktv.android.video.controller;

import android.view.View;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.ktv.android.video.activity.VideoPlayerFragment;

public class PlayerController {
	public int active;

	public PlayerController(VideoPlayerFragment arg0) {
	}

	private boolean restricted;
	private VideoInfo videoInfo;
	private int whiteState;
	private boolean visible;
	private int progress;
	private boolean completed;

	public void setRestricted(boolean arg0) {
		this.restricted = arg0;
	}

	public void initView(View arg0) {
	}

	public void setVideoInfo(VideoInfo arg0) {
		this.videoInfo = arg0;
	}

	public void showLoading() {
	}

	public void resetPlayState(boolean arg0) {
	}

	public void play(String arg0) {
	}

	public void setWhiteState(int arg0) {
		this.whiteState = arg0;
	}

	public void resume() {
	}

	public void pause() {
	}

	public void setVisible(boolean arg0) {
		this.visible = arg0;
	}

	public void hideLoading() {
	}

	public void onPrepared() {
	}

	public void setProgress(int arg0) {
		this.progress = arg0;
	}

	public void setCompleted(boolean arg0) {
		this.completed = arg0;
	}

	public void getPlayer() {
	}

	public void release() {
	}

	public void showUnavailable() {
	}

	public void hideCover() {
	}

	public void onKeyStop() {
	}

	public void setFreeGiftNum(int arg0, boolean arg1) {
	}
}
