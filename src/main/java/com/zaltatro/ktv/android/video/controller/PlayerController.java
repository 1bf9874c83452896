package com.zaltatro.ktv.android.video.controller;

import android.view.View;

import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.ktv.android.video.actionbar.VideoPlayerDelegate;
import com.zaltatro.ktv.android.video.activity.VideoPlayerFragment;
import com.zaltatro.ktv.android.video.view.KtvSvPlayerView;

/**
 * The player of a video page under the page's names: {@link VideoPlayerDelegate} (player view,
 * first frame, play icon and loading), to which each call is handed on; it also keeps the values the
 * page hands it that no view shows.
 */
public class PlayerController extends VideoPlayerDelegate {

	/** True while the page's player is in front and may play. */
	public boolean active;

	public PlayerController(VideoPlayerFragment fragment) {
		super(fragment);
	}

	@Override
	public void initView(View rootView) {
		bindView(rootView);
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		updateVideoCover(videoInfo);
	}

	/** A restricted page does not play until it is unlocked. */
	public void setRestricted(boolean restricted) {
		setLocked(restricted);
	}

	/**
	 * 0 plays normally, 1 shows the video is restricted (white listed users only); the player
	 * delegate shows no such state (nor the completion and free gift count below).
	 */
	public void setWhiteState(int whiteState) {
	}

	public void play(String url) {
		setPlaySource(url);
	}

	public void onPrepared() {
		resumeWhenReady();
	}

	public KtvSvPlayerView getPlayer() {
		return getPlayerView();
	}

	public void resume() {
		active = true;
		onHostResumed();
	}

	public void pause() {
		active = false;
		onHostPaused();
	}

	/**
	 * The stop key: pauses and goes back to the start.
	 */
	public void onKeyStop() {
		pause();
		seekTo(0);
	}

	/**
	 * Back to the state before playing (the page plays again through its own start).
	 */
	public void resetPlayState(boolean playAgain) {
		resetPlayer();
	}

	public void setVisible(boolean visible) {
		setPageVisible(visible);
	}

	public void setProgress(int progress) {
		seekTo(progress);
	}

	public void setCompleted(boolean completed) {
	}

	/** The player is stopped and its surface let go. */
	@Override
	public void release() {
		stopAndReleasePlayer();
	}

	public void showUnavailable() {
		hideLoading();
	}

	public void hideCover() {
		hideFirstFrame();
	}

	public void setFreeGiftNum(int num, boolean show) {
	}
}
