/*
 * Gates the frame's play calls on three flags: mvPlaying (the host wants the MV to play), started
 * (the page is in front) and closed. Playback starts only when all allow it, from onStart or
 * setMvPlaying, whichever comes last; onPause and close stop it, and bindVideo reopens a closed
 * presenter.
 */
package com.zaltatro.ktv.android.video.presenter;

import com.zaltatro.dto.sing.mv.entity.VideoBean;
import com.zaltatro.ktv.android.video.VideoContract;
import com.zaltatro.ktv.android.video.frame.VideoFrameHelper;

/**
 * Plays the MV of the record page in its frame and follows the record page's life cycle.
 */
public class VideoPresenter extends com.zaltatro.ktv.android.mvplayer.VideoPresenter implements VideoContract.Presenter {
	private final VideoFrameHelper frame;
	private VideoBean boundVideo;
	private boolean mvPlaying;
	private boolean started;
	private boolean closed;

	public VideoPresenter(VideoFrameHelper frame) {
		super(frame);
		this.frame = frame;
	}

	@Override
	public void bindVideo(VideoBean videoBean, boolean fromUser, boolean loading) {
		this.boundVideo = videoBean;
		this.closed = false;
		super.bindVideo(videoBean, fromUser, loading);
	}

	@Override
	public void onStart() {
		started = true;
		// Unlike setMvPlaying, onStart also needs a prepared frame before it plays.
		if (mvPlaying && !closed && frame.isPrepared()) {
			frame.play();
		}
	}

	@Override
	public void onPause() {
		started = false;
		if (frame.isPlaying()) {
			frame.pause();
		}
	}

	@Override
	public void onCompletion() {
		mvPlaying = false;
		frame.notifyCompletion();
	}

	@Override
	public void close() {
		closed = true;
		mvPlaying = false;
		stopPlayback();
		frame.hide();
	}

	@Override
	public void release() {
		// close runs first, so playback is stopped and the frame hidden before the frame is
		// released.
		close();
		frame.release();
	}

	@Override
	public boolean isMvEnabled() {
		return boundVideo != null && !closed;
	}

	@Override
	public void setMvPlaying(boolean playing) {
		this.mvPlaying = playing;
		if (playing && started && !closed) {
			frame.play();
		} else if (!playing) {
			frame.pause();
		}
	}

	@Override
	public boolean isInteractive() {
		return !closed && boundVideo != null && frame.isPrepared();
	}
}
