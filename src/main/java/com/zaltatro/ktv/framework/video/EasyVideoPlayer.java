/*
 * Plays a uri with an Android MediaPlayer into a TextureView that fills this frame. setSource
 * releases any old player and prepares a new one asynchronously. When the texture becomes
 * available, its Surface is attached to the current player, or prepare runs if there is none.
 * onPrepared sets the prepared flag, which gates every position, seek and start call, and can
 * start playback itself. While playing, a runnable on the main looper reports the position, and
 * detaching from the window releases the player.
 */
package com.zaltatro.ktv.framework.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * A video view: a TextureView showing what an Android MediaPlayer plays from a source uri. State
 * changes go to the {@link VideoPlayerCallback}; size changes to the {@link VideoSizeListener}.
 */
public class EasyVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

	/**
	 * Milliseconds between position reports, so about ten per second while playing.
	 */
	private static final int PROGRESS_INTERVAL = 100;

	private TextureView textureView;
	private Surface surface;
	private MediaPlayer player;
	private Uri source;
	private VideoPlayerCallback callback;
	private VideoSizeListener sizeListener;
	private boolean autoPlay;
	private boolean autoFullscreen;
	/**
	 * Set only by onPrepared. It is cleared by stop, reset, release, prepare and onError, so no
	 * call reaches a MediaPlayer that is not in a prepared state.
	 */
	private boolean prepared;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			// The runnable reschedules itself only while playback runs. After a pause, completion
			// or error it stops posting, and start has to post it again.
			if (player != null && prepared && player.isPlaying()) {
				if (callback != null) {
					callback.onProgress(player.getCurrentPosition());
				}
				handler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	public EasyVideoPlayer(Context context) {
		super(context);
		init(context);
	}

	public EasyVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EasyVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		textureView = new TextureView(context);
		textureView.setSurfaceTextureListener(this);
		addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	public void setCallback(VideoPlayerCallback callback) {
		this.callback = callback;
	}

	public void setVideoSizeListener(VideoSizeListener listener) {
		this.sizeListener = listener;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public void setAutoFullscreen(boolean autoFullscreen) {
		this.autoFullscreen = autoFullscreen;
	}

	public boolean isAutoFullscreen() {
		return autoFullscreen;
	}

	public Uri getSource() {
		return source;
	}

	/**
	 * Sets the uri to play and starts loading it; the picture goes to the view's surface once it
	 * exists.
	 */
	public void setSource(Uri source) {
		// stop runs only when an earlier source existed. prepare then releases that player either
		// way.
		boolean hadSource = this.source != null;
		if (hadSource) {
			stop();
		}
		this.source = source;
		if (callback != null) {
			callback.onSourceSet(this, source);
		}
		// If the texture is not available yet, the player is prepared without a surface, and
		// onSurfaceTextureAvailable attaches one later.
		prepare();
	}

	private void prepare() {
		if (source == null) {
			return;
		}
		// Releases the old player first, so the view never holds more than one MediaPlayer.
		releasePlayer();
		prepared = false;
		player = new MediaPlayer();
		player.setSurface(surface);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setOnVideoSizeChangedListener(this);
		if (callback != null) {
			callback.onLoadStarted(this, source);
		}
		// When setDataSource or prepareAsync fails, the player stays but prepared stays false.
		// start is then a no-op until a new source is set.
		try {
			player.setDataSource(getContext(), source);
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			if (callback != null) {
				callback.onError(this, e);
			}
		}
	}

	public boolean isPrepared() {
		return prepared;
	}

	public boolean isPlaying() {
		return player != null && prepared && player.isPlaying();
	}

	public int getCurrentPosition() {
		return player != null && prepared ? player.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return player != null && prepared ? player.getDuration() : 0;
	}

	public void start() {
		if (player == null || !prepared) {
			return;
		}
		player.start();
		if (callback != null) {
			callback.onStart(this);
		}
		// Removing before posting keeps repeated start calls from running two update loops at
		// once.
		handler.removeCallbacks(progressUpdater);
		handler.post(progressUpdater);
	}

	public void seekTo(int position) {
		if (player != null && prepared) {
			player.seekTo(position);
		}
	}

	public void pause() {
		if (player == null || !isPlaying()) {
			return;
		}
		player.pause();
		handler.removeCallbacks(progressUpdater);
		if (callback != null) {
			callback.onPause(this);
		}
	}

	public void stop() {
		if (player == null) {
			return;
		}
		// MediaPlayer.stop throws IllegalStateException in states such as idle or error, and that
		// case is ignored here. Afterwards prepared is false, and the player is only prepared
		// again through setSource.
		try {
			player.stop();
		} catch (IllegalStateException ignored) {
		}
		handler.removeCallbacks(progressUpdater);
		prepared = false;
		if (callback != null) {
			callback.onStop(this);
		}
	}

	public void reset() {
		if (player == null) {
			return;
		}
		// reset returns the player to idle but keeps the source, and nothing here prepares it
		// again.
		player.reset();
		prepared = false;
		handler.removeCallbacks(progressUpdater);
		if (callback != null) {
			callback.onReset(this);
		}
	}

	public void release() {
		// player becomes null here, so a later onSurfaceTextureAvailable prepares the kept source
		// again.
		releasePlayer();
		if (callback != null) {
			callback.onRelease(this);
		}
	}

	private void releasePlayer() {
		handler.removeCallbacks(progressUpdater);
		prepared = false;
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		if (callback != null) {
			callback.onPrepared(this);
		}
		if (autoPlay) {
			start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// prepared stays true after completion, so start can be called again.
		handler.removeCallbacks(progressUpdater);
		if (callback != null) {
			callback.onCompletion();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		prepared = false;
		handler.removeCallbacks(progressUpdater);
		if (callback != null) {
			callback.onError(this, new Exception("MediaPlayer error what=" + what + " extra=" + extra));
		}
		// Returning true marks the error handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (sizeListener != null) {
			sizeListener.onVideoSizeChanged(width, height);
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
		surface = new Surface(texture);
		if (player != null) {
			player.setSurface(surface);
		} else {
			// With no source set, prepare returns at once.
			prepare();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
		if (player != null) {
			// The surface is detached before it is released. Returning true lets the TextureView
			// release the SurfaceTexture itself.
			player.setSurface(null);
		}
		if (surface != null) {
			surface.release();
			surface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture texture) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The source is kept. If the surface becomes available again, the null player makes
		// onSurfaceTextureAvailable prepare it afresh.
		releasePlayer();
	}
}
