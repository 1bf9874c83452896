/*
 * Implements the player-control interface on top of the record page's MV frame: each call updates
 * plain flags (prepared, playing, muted, full screen, volume) and then the matching frame view.
 * Play, pause and completion also tell the ControlCallback whether the controls should show as
 * paused, with pause and completion reporting true and play false; stop and reset do not notify
 * it. isPlaying and isPrepared only read these flags, so they reflect the last calls made here.
 * setMuted must come before setVolume for the mute to keep the stream volume unchanged.
 */
package com.zaltatro.ktv.android.video.frame;

import android.media.AudioManager;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.common.delegate.FragmentDelegate;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.mvplayer.VideoPresenter;
import com.zaltatro.ktv.android.player.PlayerController;
import com.zaltatro.ktv.android.videoframe.AbsVideoFrame;

/**
 * The MV frame of the record page as the video presenter drives it: keeps the play state, the
 * data source and the sound settings, and shows them on the frame.
 */
public class VideoFrameHelper extends AbsVideoFrame implements PlayerController {
	private String dataSource;
	private boolean prepared;
	private boolean playing;
	private boolean muted;
	private boolean screenOn;
	private boolean fullScreen;
	private boolean orientationLocked;
	private int speed = 1;
	private int volume;

	public VideoFrameHelper(KtvBaseFragment fragment, FragmentDelegate.Callback callback, ViewGroup parent) {
		super(fragment, callback, parent);
	}

	@Override
	public void setDataSource(String url) {
		this.dataSource = url;
		// A null url marks the frame as not prepared; any non-null url counts as prepared until
		// reset.
		this.prepared = url != null;
	}

	public String getDataSource() {
		return dataSource;
	}

	@Override
	public void play() {
		playing = true;
		setPlaying(true);
		if (controlCallback != null) {
			// false tells the host the player is not paused, so its control shows the playing
			// state.
			controlCallback.onPlayPauseChange(false);
		}
	}

	@Override
	public void pause() {
		playing = false;
		setPlaying(false);
		if (controlCallback != null) {
			controlCallback.onPlayPauseChange(true);
		}
	}

	@Override
	public void stop() {
		// Unlike pause, stop leaves the callback unnotified and keeps the prepared flag.
		playing = false;
		setPlaying(false);
	}

	@Override
	public void reset() {
		playing = false;
		prepared = false;
		setPlaying(false);
		// The cover is shown over the video again; restartPlayback hides it before playing.
		if (overlayImage != null) {
			overlayImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void restartPlayback() {
		if (overlayImage != null) {
			overlayImage.setVisibility(View.GONE);
		}
		play();
	}

	@Override
	public void resetView() {
		resetViews();
	}

	@Override
	public void seekTo(int progress) {
		setProgress(progress, false);
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public boolean isPrepared() {
		return prepared;
	}

	@Override
	public VideoFrameListener getState() {
		return getListener();
	}

	@Override
	public void setProgress(int progress, int bufferPercentage) {
		setProgress(progress, false);
		setBufferPercent(bufferPercentage);
	}

	@Override
	public void setVolumeLevel(int progress, boolean floating) {
		setVolume(progress);
	}

	@Override
	public void setScreenOn(boolean on) {
		this.screenOn = on;
		if (container != null) {
			container.setKeepScreenOn(on);
		}
	}

	@Override
	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
		if (fullScreen) {
			enterFullscreen();
		} else {
			exitFullscreen();
		}
	}

	@Override
	public void toggleFullScreen() {
		// Flips the last state set through setFullScreen, which starts out false, so the first
		// toggle enters full screen.
		setFullScreen(!fullScreen);
	}

	@Override
	public void setOrientationLocked(boolean locked) {
		this.orientationLocked = locked;
		setControlsLocked(locked);
	}

	@Override
	public void setVolume(int volume) {
		this.volume = volume;
		// The volume is stored even while muted, but the music stream is only changed when not
		// muted; it is passed as the stream index with no flags (0), so it must lie in that
		// stream's range.
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null && !muted) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		}
	}

	@Override
	public void setMuted(boolean muted) {
		// Only records the flag: the stream volume is left as it is, and later setVolume calls
		// stop applying.
		this.muted = muted;
	}

	public boolean isMuted() {
		return muted;
	}

	@Override
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	@Override
	public void setListener(VideoPresenter listener) {
		setPresenter(listener);
	}

	@Override
	public void attachRenderer(SurfaceHolder.Callback callback) {
		addSurfaceCallback(callback);
	}

	@Override
	public void showError() {
		// Clears playing and hides loading but calls neither setPlaying nor the callback, so the
		// frame's play view keeps its last state.
		playing = false;
		setLoadingVisible(false);
	}

	@Override
	public void notifyCompletion() {
		playing = false;
		setPlaying(false);
		if (controlCallback != null) {
			controlCallback.onPlayPauseChange(true);
		}
	}
}
