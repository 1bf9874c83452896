package com.zaltatro.ktv.android.video.controller;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.ktv.android.video.activity.VideoPlayerFragment;

/**
 * Plays the video of a video page with a MediaPlayer and keeps the page's play state: loading,
 * progress, completion, the white (restricted) state and the free gift count shown on the page.
 */
public class PlayerController {
	/**
	 * What the page reads of the playback for the play time limit.
	 */
	public static class Player {
		private final MediaPlayer mediaPlayer;
		private boolean prepared;

		Player(MediaPlayer mediaPlayer) {
			this.mediaPlayer = mediaPlayer;
		}

		public long getPlayDurationMs() {
			return prepared ? mediaPlayer.getDuration() : 0;
		}

		public long getPlayPositionMs() {
			return prepared ? mediaPlayer.getCurrentPosition() : 0;
		}
	}

	/** True while the page's player is in front and may play. */
	public boolean active;

	private final VideoPlayerFragment fragment;
	private MediaPlayer mediaPlayer;
	private Player player;
	private View rootView;
	private VideoInfo videoInfo;
	private String url;
	private boolean restricted;
	private boolean loading;
	private boolean completed;
	private boolean visible = true;
	private boolean unavailable;
	private boolean coverShown = true;
	private int whiteState;
	private int progress;
	private int freeGiftNum;
	private boolean freeGiftShown;

	public PlayerController(VideoPlayerFragment fragment) {
		this.fragment = fragment;
	}

	public void initView(View rootView) {
		this.rootView = rootView;
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}

	/**
	 * 0 plays normally, 1 shows the video is restricted (white listed users only).
	 */
	public void setWhiteState(int whiteState) {
		this.whiteState = whiteState;
	}

	/**
	 * Starts playing url from the start; a restricted video does not play.
	 */
	public void play(String url) {
		if (restricted || TextUtils.isEmpty(url)) {
			return;
		}
		this.url = url;
		release();
		mediaPlayer = new MediaPlayer();
		player = new Player(mediaPlayer);
		completed = false;
		unavailable = false;
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(url);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					PlayerController.this.onPrepared();
					if (active && visible) {
						mp.start();
					}
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					setCompleted(true);
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					showUnavailable();
					return true;
				}
			});
			showLoading();
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			showUnavailable();
		}
	}

	public void onPrepared() {
		if (player != null) {
			player.prepared = true;
		}
		hideLoading();
		hideCover();
	}

	public Player getPlayer() {
		if (player == null) {
			player = new Player(new MediaPlayer());
		}
		return player;
	}

	public void resume() {
		active = true;
		if (mediaPlayer != null && player != null && player.prepared && !completed && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	public void pause() {
		active = false;
		if (mediaPlayer != null && player != null && player.prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * The stop key: pauses and goes back to the start.
	 */
	public void onKeyStop() {
		pause();
		if (mediaPlayer != null && player != null && player.prepared) {
			mediaPlayer.seekTo(0);
		}
		progress = 0;
	}

	/**
	 * Back to the state before playing; playAgain plays the same video again.
	 */
	public void resetPlayState(boolean playAgain) {
		completed = false;
		progress = 0;
		coverShown = true;
		if (playAgain && url != null) {
			play(url);
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (!visible) {
			pause();
		}
	}

	public void showLoading() {
		loading = true;
	}

	public void hideLoading() {
		loading = false;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void showUnavailable() {
		unavailable = true;
		loading = false;
	}

	public boolean isUnavailable() {
		return unavailable;
	}

	public void hideCover() {
		coverShown = false;
	}

	public void setFreeGiftNum(int num, boolean show) {
		this.freeGiftNum = num;
		this.freeGiftShown = show;
	}

	public int getFreeGiftNum() {
		return freeGiftShown ? freeGiftNum : 0;
	}

	public void release() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception ignored) {
			}
			mediaPlayer = null;
		}
		if (player != null) {
			player.prepared = false;
		}
	}
}
