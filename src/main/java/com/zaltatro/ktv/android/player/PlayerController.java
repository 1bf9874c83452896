package com.zaltatro.ktv.android.player;

import com.zaltatro.ktv.android.mvplayer.VideoPresenter;

public class PlayerController {
	private int speed;
	private boolean muted;
	private boolean screenOn;
	private boolean fullScreen;
	private VideoPresenter listener;
	private String title;
	private String dataSource;
	private int volume;

	public void setSpeed(int arg0) {
		this.speed = arg0;
	}

	public void setVolumeLevel(int arg0, boolean arg1) {
	}

	public void seekTo(int arg0) {
	}

	public void setMuted(boolean arg0) {
		this.muted = arg0;
	}

	public void setScreenOn(boolean arg0) {
		this.screenOn = arg0;
	}

	public void setFullScreen(boolean arg0) {
		this.fullScreen = arg0;
	}

	public void play() {
	}

	public boolean isPrepared() {
		return false;
	}

	public void restartPlayback() {
	}

	public void setProgress(int arg0, int arg1) {
	}

	public void release() {
	}

	public void attachRenderer(Object arg0) {
	}

	public void resetView() {
	}

	public void setListener(VideoPresenter arg0) {
		this.listener = arg0;
	}

	public void attachRenderer(Object arg0, Object arg1) {
	}

	public void setTitle(String arg0) {
		this.title = arg0;
	}

	public void setDataSource(String arg0) {
		this.dataSource = arg0;
	}

	public void setControlsShown(boolean arg0, boolean arg1) {
	}

	public void setVolume(int arg0) {
		this.volume = arg0;
	}

	public void hideLoading() {
	}

	public void pause() {
	}

	public void notifyCompletion() {
	}

	public void toggleFullScreen() {
	}

	public void showError() {
	}

	public boolean getState() {
		return false;
	}

	public boolean isPlaying() {
		return false;
	}

	public void reset() {
	}
}
