// Stand-in for the host app's com.zaltatro.svplayer.api.SVPlayerView (the host app is not part of this project).
// Draws nothing: plays its source through android.media.MediaPlayer (Robolectric's shadow on the JVM),
// as the audio player stand-in does, and tells the player listener it was handed what happened
// (prepared, first frame when it starts, completed, stopped, error).
package com.zaltatro.svplayer.api;

public class SVPlayerView extends android.widget.FrameLayout implements com.zaltatro.svplayer.IVideoPlayer {
	// play states: 0 idle, 1 source set, 2 preparing, 3 prepared, 4 error, 5 playing, 6 paused, 7 completed, 8 stopped
	private android.media.MediaPlayer player;
	private IMediaPlayerListener listener;
	private volatile int playState;
	private boolean rendered;

	public SVPlayerView(android.content.Context context) {
		super(context);
	}

	public SVPlayerView(android.content.Context context, android.util.AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public SVPlayerView(android.content.Context context, android.util.AttributeSet attributeSet, int value) {
		super(context, attributeSet, value);
	}

	public long getPlayDurationMs() {
		return isInPlaybackState() ? player.getDuration() : 0L;
	}

	public long getPlayPositionMs() {
		return isInPlaybackState() ? player.getCurrentPosition() : 0L;
	}

	public void setPlayerListener(java.lang.Object obj) {
		listener = obj instanceof IMediaPlayerListener ? (IMediaPlayerListener) obj : null;
	}

	public void setSurfaceUpdateListener(java.lang.Object obj) {
	}

	public boolean isPlaying() {
		return playState == 5;
	}

	public boolean isPausing() {
		return playState == 6;
	}

	public void startPlay() {
		if (player != null && (playState == 3 || playState == 6 || playState == 7)) {
			player.start();
			playState = 5;
			if (!rendered && listener != null) {
				rendered = true;
				listener.onFirstFrameRender(this);
			}
		}
	}

	public void setDataSource(java.lang.Object obj, com.zaltatro.svplayer.DataSource dataSource) {
		if (player == null) {
			player = new android.media.MediaPlayer();
			player.setOnPreparedListener(mp -> {
				// a player stopped or given another source while it prepared reports no "prepared"
				if (playState == 2) {
					playState = 3;
					if (listener != null) {
						listener.onPrepared(this);
					}
				}
			});
			player.setOnCompletionListener(mp -> {
				playState = 7;
				if (listener != null) {
					listener.onCompletion(this);
				}
			});
			player.setOnErrorListener((mp, what, extra) -> {
				error(what, extra);
				return true;
			});
		}
		player.reset();
		rendered = false;
		try {
			player.setDataSource(dataSource.getPath());
			playState = 1;
		} catch (Exception e) {
			error(1, 0);
		}
	}

	private void error(int what, int extra) {
		playState = 4;
		if (listener != null) {
			listener.onError(this, what, extra);
		}
	}

	public void prepareAsync() {
		if (player != null && playState == 1) {
			playState = 2;
			player.prepareAsync();
		}
	}

	public int getSVPlayerViewID() {
		return 0;
	}

	public int getPlayState() {
		return playState;
	}

	public boolean isInPlaybackState() {
		return player != null && playState >= 3 && playState != 4 && playState != 8;
	}

	public void seekTo(int value) {
		if (isInPlaybackState()) {
			player.seekTo(value);
		}
	}

	public void pausePlay() {
		if (playState == 5) {
			player.pause();
			playState = 6;
		}
	}

	public void stopPlay() {
		if (player != null && playState != 0 && playState != 4 && playState != 8) {
			player.stop();
			playState = 8;
			if (listener != null) {
				listener.onStopped(this);
			}
		}
	}

	public void releaseSurface() {
	}

	public void getBitmap(java.lang.Object obj, java.lang.Object obj2) {
	}

	public void setContainerDimen(int value, int value2, int value3) {
	}

	/** The frame shown now, scaled to width x height (a blank frame when nothing plays). */
	public android.graphics.Bitmap getBitmap(int value, int value2) {
		return android.graphics.Bitmap.createBitmap(Math.max(1, value), Math.max(1, value2), android.graphics.Bitmap.Config.ARGB_8888);
	}
}
