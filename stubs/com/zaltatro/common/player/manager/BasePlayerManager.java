// Stand-in for the host app's com.zaltatro.common.player.manager.BasePlayerManager (the host app is not part of this project).
package com.zaltatro.common.player.manager;

/**
 * Plays through android.media.MediaPlayer (Robolectric's shadow on the JVM) and tells the added
 * SimplePlayerListeners what happened. The player is created on the first data source.
 * Play states: 0 idle, 1 source set, 2 preparing, 3 prepared, 4 error, 5 playing, 6 paused,
 * 7 completed, 8 stopped.
 */
public class BasePlayerManager {
	public static final int STATE_IDLE = 0;
	public static final int STATE_INITIALIZED = 1;
	public static final int STATE_PREPARING = 2;
	public static final int STATE_PREPARED = 3;
	public static final int STATE_ERROR = 4;
	public static final int STATE_PLAYING = 5;
	public static final int STATE_PAUSED = 6;
	public static final int STATE_COMPLETED = 7;
	public static final int STATE_STOPPED = 8;

	private android.media.MediaPlayer mediaPlayer;
	private final java.util.List<com.zaltatro.common.player.manager.PlayerListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<com.zaltatro.common.player.manager.PlayerListener>();
	private volatile int playState = STATE_IDLE;
	private long pendingStartMs;
	private boolean looping;
	/**
	 * A live stream (an rtmp:// source) has no end: its position is the time it has played, run by
	 * the clock while it plays (the device player takes any source as a short track).
	 */
	private boolean live;
	private long livePlayedMs;
	private long liveStartedAt;
	protected com.zaltatro.common.player.kgplayer.KGPlayer kgPlayer;
	public static java.lang.Object downloadHolder = null;

	public BasePlayerManager() {
	}

	public boolean isInitialized() {
		return mediaPlayer != null;
	}

	/**
	 * The player is made on first use, once, whichever thread comes first: another thread goes on
	 * only after the subclass's initPlayer has run whole.
	 */
	private synchronized void ensurePlayer() {
		if (!isInitialized()) {
			initPlayer(true);
		}
	}

	/**
	 * Creates the player; flag (initialise effects) has no meaning without an effect engine. The
	 * subclass's KGPlayer plays through this manager however it was made.
	 */
	protected void initPlayer(boolean flag) {
		kgPlayer.manager = this;
		if (mediaPlayer != null) {
			return;
		}
		mediaPlayer = new android.media.MediaPlayer();
		mediaPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				// A player stopped or reset while it prepared reports no "prepared".
				if (playState != STATE_PREPARING) {
					return;
				}
				playState = STATE_PREPARED;
				if (pendingStartMs > 0) {
					mp.seekTo((int) pendingStartMs);
					pendingStartMs = 0;
				}
				for (com.zaltatro.common.player.manager.PlayerListener l : listeners) {
					if (l instanceof SimplePlayerListener) {
						try {
							((SimplePlayerListener) l).onPrepared();
						} catch (android.os.RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				if (looping || live) {
					return;
				}
				playState = STATE_COMPLETED;
				for (com.zaltatro.common.player.manager.PlayerListener l : listeners) {
					if (l instanceof SimplePlayerListener) {
						try {
							((SimplePlayerListener) l).onCompletion();
						} catch (android.os.RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		mediaPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				notifyError(what, extra);
				return true;
			}
		});
		mediaPlayer.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(android.media.MediaPlayer mp) {
				for (com.zaltatro.common.player.manager.PlayerListener l : listeners) {
					if (l instanceof SimplePlayerListener) {
						try {
							((SimplePlayerListener) l).onSeekComplete();
						} catch (android.os.RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		mediaPlayer.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
				for (com.zaltatro.common.player.manager.PlayerListener l : listeners) {
					if (l instanceof SimplePlayerListener) {
						try {
							((SimplePlayerListener) l).onBufferingUpdate(percent);
						} catch (android.os.RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		mediaPlayer.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				for (com.zaltatro.common.player.manager.PlayerListener l : listeners) {
					if (l instanceof SimplePlayerListener) {
						try {
							((SimplePlayerListener) l).onInfo(what, extra);
						} catch (android.os.RemoteException e) {
							e.printStackTrace();
						}
					}
				}
				return true;
			}
		});
	}

	public void addPlayerListener(com.zaltatro.common.player.manager.PlayerListener playerListener) {
		if (playerListener != null && !listeners.contains(playerListener)) {
			listeners.add(playerListener);
		}
	}

	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playState = STATE_IDLE;
	}

	public void removePlayerListener(com.zaltatro.common.player.manager.PlayerListener playerListener) {
		listeners.remove(playerListener);
	}

	public void pause() {
		if (mediaPlayer != null && playState == STATE_PLAYING) {
			mediaPlayer.pause();
			livePlayedMs = getPosition();
			playState = STATE_PAUSED;
			for (com.zaltatro.common.player.manager.PlayerListener l : listeners) {
				if (l instanceof SimplePlayerListener) {
					try {
						((SimplePlayerListener) l).onPause();
					} catch (android.os.RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void start() {
		startPlayer();
	}

	/** Starts the device player once it is prepared; before that a start is ignored (the source it prepares stays). */
	private void startPlayer() {
		if (mediaPlayer != null && (playState == STATE_PREPARED || playState == STATE_PAUSED
				|| playState == STATE_COMPLETED)) {
			mediaPlayer.start();
			liveStartedAt = android.os.SystemClock.uptimeMillis();
			playState = STATE_PLAYING;
			for (com.zaltatro.common.player.manager.PlayerListener l : listeners) {
				if (l instanceof SimplePlayerListener) {
					try {
						((SimplePlayerListener) l).onStart();
					} catch (android.os.RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void resetSource() {
		reset();
	}

	public void setPathDataSource(java.lang.Object obj, long value) {
		ensurePlayer();
		if (mediaPlayer == null || obj == null) {
			return;
		}
		live = false;
		livePlayedMs = 0;
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(String.valueOf(obj));
			pendingStartMs = value;
			playState = STATE_INITIALIZED;
		} catch (Exception e) {
			notifyError(1, 0);
		}
	}

	/**
	 * No streaming engine stands in here: the source can only be played once it is a local file.
	 */
	public void setStreamDataSource(com.zaltatro.common.player.kgplayer.DownloadStreamSource downloadStreamSource, long value) {
		ensurePlayer();
		notifyError(1, 0);
	}

	public void notifyError(int value, int value2) {
		playState = STATE_ERROR;
		for (com.zaltatro.common.player.manager.PlayerListener l : listeners) {
			if (l instanceof SimplePlayerListener) {
				try {
					((SimplePlayerListener) l).onError(value, value2);
				} catch (android.os.RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setLooping(boolean flag) {
		looping = flag;
		if (mediaPlayer != null) {
			mediaPlayer.setLooping(flag);
		}
	}

	public void setVolume(float value) {
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(value, value);
		}
	}

	public void prepareAsync() {
		if (mediaPlayer != null && playState == STATE_INITIALIZED) {
			playState = STATE_PREPARING;
			mediaPlayer.prepareAsync();
		}
	}

	public void stop() {
		if (mediaPlayer != null && playState != STATE_IDLE && playState != STATE_ERROR) {
			mediaPlayer.stop();
			playState = STATE_STOPPED;
			for (com.zaltatro.common.player.manager.PlayerListener l : listeners) {
				if (l instanceof SimplePlayerListener) {
					try {
						((SimplePlayerListener) l).onStop();
					} catch (android.os.RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void reset() {
		// The player is created on first use, through the subclass's initPlayer hook.
		ensurePlayer();
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
		pendingStartMs = 0;
		playState = STATE_IDLE;
	}

	public boolean isPrepared() {
		return playState == STATE_PREPARED || playState == STATE_PLAYING || playState == STATE_PAUSED
				|| playState == STATE_COMPLETED;
	}

	public boolean isLoading() {
		return playState == STATE_INITIALIZED || playState == STATE_PREPARING;
	}

	public void setNetDataSource(java.lang.String text, com.zaltatro.common.player.kugouplayer.AudioTypeInfo audioTypeInfo) {
		setPathDataSource(text, 0L);
		live = text != null && text.startsWith("rtmp://");
	}

	public int getDuration() {
		return mediaPlayer != null && isPrepared() ? mediaPlayer.getDuration() : 0;
	}

	public long getPosition() {
		if (live) {
			return mediaPlayer != null && isPrepared() ? livePlayedMs
					+ (playState == STATE_PLAYING ? android.os.SystemClock.uptimeMillis() - liveStartedAt : 0L) : 0L;
		}
		return mediaPlayer != null && isPrepared() ? mediaPlayer.getCurrentPosition() : 0L;
	}

	public int getPlayState() {
		return playState;
	}

	public int getAudioTrackCount() {
		return 0;
	}

	public void enableExtendAudioTrack(boolean flag) {
	}

	public boolean isExtendAudioTrackEnabled() {
		return false;
	}

	public int getVideoHeight() {
		return 0;
	}

	public int getVideoWidth() {
		return 0;
	}

	public void render() {
	}

	public void seekTo(int value) {
		if (mediaPlayer != null && isPrepared()) {
			mediaPlayer.seekTo(value);
			for (com.zaltatro.common.player.manager.PlayerListener l : listeners) {
				if (l instanceof SimplePlayerListener) {
					try {
						((SimplePlayerListener) l).onSeek();
					} catch (android.os.RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void sendCommand(int value) {
	}

	public void setArea(int value, int value2, int value3, int value4) {
	}

	public void setChannelVolume(int value, int value2) {
	}

	/** Plays the prepared source (a subclass's own start() does not stand in for the player's). */
	public void play() {
		startPlayer();
	}

	public void setVolumeRates(float value, float value2) {
	}

	public void setVolumeRatio(double value) {
	}

	public void setVoiceMoveStep(int value) {
	}

	public long getAccompanyPts() {
		return 0L;
	}

	public java.lang.Object getCacheKey() {
		return null;
	}

	public com.zaltatro.common.player.kgplayer.DownloadStreamSource getKgDataSource() {
		return null;
	}

	public int getDownloadPercent() {
		return 0;
	}

	public void resetPlayer() {
	}

	public void play(java.lang.String text) {
	}

	public void setPreparedCallback(java.lang.Object obj) {
	}

	public void setPlayMode(int value) {
	}

	public void setCompletionCallback(java.lang.Object obj) {
	}

	public void setErrorCallback(java.lang.Object obj) {
	}

	public void setStopCallback(java.lang.Object obj) {
	}

	public int getCurrentPosition() {
		return (int) getPosition();
	}

	public void setAskStopCallback(java.lang.Object obj) {
	}

	public void stopOtherPlayer() {
	}

	public void registerPreparedCallback(android.os.Binder binder) {
	}

	public void registerCompletionCallback(android.os.Binder binder) {
	}

	public void registerErrorCallback(android.os.Binder binder) {
	}

	public void registerStopCallback(android.os.Binder binder) {
	}

	public void registerAskStopCallback(android.os.Binder binder) {
	}

	public void prepare(java.lang.String text) {
	}

	public void setOnPreparedListener(java.lang.Object obj) {
	}

	public void setMode(int value) {
	}

	public void setOnCompletionListener(java.lang.Object obj) {
	}

	public void setOnErrorListener(java.lang.Object obj) {
	}

	public void setOnPlayStopListener(java.lang.Object obj) {
	}

	public void setOnAskStopListener(java.lang.Object obj) {
	}

	public void setPlaySource(java.lang.String text) {
	}

	public void setPlayFlag(int value) {
	}

	public void setPlayerStopListener(java.lang.Object obj) {
	}

	public void setPlayControlProtocolListener(java.lang.Object obj) {
	}

	public void setPlayerBufferListener(java.lang.Object obj) {
	}

	public int getPlayStatus() {
		return playState;
	}

	public void play(com.zaltatro.common.filemanager.entity.KGFile kGFile, long value, long value2) {
	}

	public void setBufferCallback(java.lang.Object obj) {
	}

	public void setEffectConfig(java.lang.Object obj) {
	}

	public void setPlayStopCallback(java.lang.Object obj) {
	}

	public int getPlayPosition() {
		return (int) getPosition();
	}

	public void resume() {
	}

	public int getState() {
		return playState;
	}

	public void stopPlay() {
	}
}
