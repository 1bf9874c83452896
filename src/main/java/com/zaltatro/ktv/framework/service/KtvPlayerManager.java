/*
 * Drives one KTV playback engine on top of the base player manager and routes its events to
 * listeners that callers install. Callers start playback through setDataSourceInternal, which
 * picks one of three routes: a chorus play with mute intervals, a local file path, or a remote
 * source. A remote source goes to the file service and comes back as a ready local file, a
 * download-backed stream, or an error. RTMP playback is a separate mode, and while it is on, stop
 * requests, app-state changes and connectivity broadcasts act differently. A connectivity receiver
 * pauses downloads on a forbidden mobile network and replays the last source through resumeFrom
 * when a retry has been flagged. Most controls do nothing until initPlayer has created the player,
 * and release() tears down the thread, the receiver and the static slot.
 */
package com.zaltatro.ktv.framework.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.message.AlbumInfoCache;
import com.zaltatro.common.player.kugouplayer.AudioTypeInfo;
import com.zaltatro.common.player.kugouplayer.LibraryManager;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.kugouplayer.RecordController;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.StringUtils;

import java.util.Iterator;
import java.util.List;

public class KtvPlayerManager extends com.zaltatro.common.player.manager.BasePlayerManager implements
		com.zaltatro.common.message.AlbumInfoCacheListener {
	/**
	 * Calls this class's getEffectController(), so it returns null until initPlayer has built an
	 * EffectController.
	 */
	public com.zaltatro.common.player.kgplayer.effect.AudioEffectController getPlayerController() {
		return getEffectController();
	}

	/**
	 * Double-checked creation on the class lock. The field is volatile, so another thread sees the
	 * reference only after construction has finished.
	 */
	public static KtvPlayerManager getInstance(){
		if (sInstance == null){
			synchronized (KtvPlayerManager.class){
				if (sInstance == null){
					sInstance = new KtvPlayerManager(KGCommonApplication.getContext());
					com.zaltatro.ktv.android.common.helper.KtvLog.debug("KtvPlayerManager","getInstance =" + sInstance.hashCode());
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * Builds a second manager that is independent of getInstance(). It has its own handler thread,
	 * receiver, registry entry and downloadKey, but shares the static fileHolder.
	 */
	public static KtvPlayerManager getSecondInstance(){
		if (sSecondInstance == null){
			synchronized (KtvPlayerManager.class){
				if (sSecondInstance == null){
					sSecondInstance = new KtvPlayerManager(KGCommonApplication.getContext());
					com.zaltatro.ktv.android.common.helper.KtvLog.debug("KtvPlayerManager","getInstance2 =" + sSecondInstance.hashCode());
				}
			}
		}
		return sSecondInstance;
	}
	/**
	 * Static, so both instances file their downloads under the same holder. The download listing
	 * and the pause on a forbidden mobile network therefore cover the downloads of both.
	 */
	public static FileHolder fileHolder = new FileHolder(
			com.zaltatro.common.filemanager.entity.FileHolderType.KTV_PLAYER.getId(),
			com.zaltatro.common.filemanager.entity.FileHolderType.KTV_PLAYER.getName());
	private EffectController effectController;
	private String tag;
	private boolean autoPlay;
	private String pendingPath;
	/**
	 * Monitor taken for every write to playing. It is separate from the instance monitor that
	 * setPendingPath uses.
	 */
	private final byte[] lock;
	private PlayerStopListener recoverableErrorListener;
	private OnStartListener startListener;
	private PreparedListener preparedListener;
	/**
	 * True after startPlayback and false after any pause or stop helper. onPrepared starts
	 * playback only when this and autoPlay are both true.
	 */
	private boolean playing;
	private final HandlerThread handlerThread;
	/**
	 * Set by onError (unless the play state is 8) or by the no-network branch of the receiver.
	 * Only the two full-stop helpers clear it. resumeFrom does not clear it, so every later Wi-Fi
	 * or allowed-mobile change replays the source again.
	 */
	private boolean needRetryPlay;
	/**
	 * Last source given to setDataSourceInternal, empty until the first call. resumeFrom replays
	 * it from a new start position.
	 */
	private String dataSource;
	private com.zaltatro.common.player.manager.PlayerListener playerListener;

	private PlayerInfo2Listener infoWithDataListener;
	private OnInfoListener infoListener;
	private OnErrorListener errorListener;
	private OnSeekCompleteListener seekCompleteListener;
	private CompletionListener completionListener;
	private OnSeekListener seekListener;
	private PlayerBufferListener bufferingListener;
	/**
	 * Set only when a chorus play is actually issued, and cleared by reset(). setVolumeGain reads
	 * it to leave the accompaniment gain alone during chorus.
	 */
	private boolean chorusMode;
	
	private boolean liveAccompany;
	private static volatile KtvPlayerManager sInstance;
	private static volatile KtvPlayerManager sSecondInstance;
	private KtvPlayerManager(Context context) {
		// The hash code lets log lines from the two singleton slots be told apart, and the handler
		// thread carries the same name.
		tag = "KtvPlayerManager: " + this.hashCode();
		autoPlay = true;
		pendingPath = "";
		lock = new byte[1];
		needRetryPlay = false;
		dataSource = "";
		chorusMode = false;
		liveAccompany = false;
		downloadKey = "";
		// Bridges base-player callbacks to the single-slot listeners below. Most callbacks catch
		// NullPointerException from a listener, so a failing listener is logged and the callback
		// returns normally.
		playerListener = new com.zaltatro.common.player.manager.SimplePlayerListener() {
			@Override
			public void onPrepared() throws RemoteException {
				com.zaltatro.ktv.android.common.helper.KtvLog.debug(tag, "onPrepared");

				// Playback is started before super and the prepared listener run, so those already
				// see playing set to true.
				if (playing && autoPlay)
					startPlayback();

				super.onPrepared();

				try {
					if (preparedListener != null) {

						com.zaltatro.ktv.android.common.helper.KtvLog.debug(tag, "onPlayerPreparedListener.onPrepared()");
						preparedListener.onPrepared();
					}
					// Copies the percentage from getDownloadProgress() into the shared stream
					// source. That call queries the file service on this callback's thread.
					downloadSource.setProgress(getDownloadProgress());
				} catch (NullPointerException e) {
					e.printStackTrace();
					com.zaltatro.ktv.android.common.helper.KtvLog.warn(tag,
							"onPrepared NullPointerException " + e.getMessage());
				}
			}

			@Override
			public void onStop() throws RemoteException {
				super.onStop();
			}

			@Override
			public void onPause() throws RemoteException {
				super.onPause();
			}

			@Override
			public void onError(int what, int extra) throws RemoteException {
				super.onError(what, extra);
				// Marking a retry lets the connectivity receiver replay dataSource once Wi-Fi or
				// an allowed mobile network appears.
				if (getPlayState() != 8)
					needRetryPlay = true;
				com.zaltatro.ktv.android.common.helper.KtvLog.debug(tag, "what" + what
						+ "extra" + extra + "onError");
				// stopRtmpPlay stops the engine only if an RTMP stream was started. For file
				// playback it just logs.
				stopRtmpPlay();

				try {
					if (errorListener != null)
						errorListener.onError(what, extra);
				} catch (NullPointerException e) {
					e.printStackTrace();
					com.zaltatro.ktv.android.common.helper.KtvLog
							.warn(tag,
									"onError NullPointerException "
											+ e.getMessage());
				}

				// Only what 4 with extra 109, 116 or 118 reaches the recoverable-error listener.
				// For example, onError(4, 116) calls errorListener.onError(4, 116) and then
				// onStopped(0), while onError(4, 200) reaches only errorListener.
				switch (what) {
				case 4:
					switch (extra) {
					case 109:
					case 116:
					case 118:
						if (recoverableErrorListener != null)
							recoverableErrorListener.onStopped(0);
						break;
					}

					break;
				}

			}

			@Override
			public void onInfo(int what, int extra) throws RemoteException {
				super.onInfo(what, extra);

				com.zaltatro.ktv.android.common.helper.KtvLog.debug(tag, "onInfo what" + what + "extra" + extra);
				try {
					// A what of 1 reports buffering start and a what of 0 reports buffering end.
					// Every code, these two included, is still passed on to infoListener.
					switch (what) {
					case 1:
						if (bufferingListener != null)
							bufferingListener.onBufferingStart();
						break;
					case 0:
						if (bufferingListener != null)
							bufferingListener.onBufferingEnd();
						break;
					}
					if (infoListener != null) {
						infoListener.onInfo(what, extra);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					com.zaltatro.ktv.android.common.helper.KtvLog
							.warn(tag,
									"onInfo NullPointerException "
											+ e.getMessage());
				}
			}

			@Override
			public void onInfoWithData(int what, int extra, String data)
					throws RemoteException {
				super.onInfoWithData(what, extra, data);
				com.zaltatro.ktv.android.common.helper.KtvLog.debug(tag, "onInfo2 what:"
						+ what + "extra:" + extra + " data:" + data);
				if (infoWithDataListener != null) {
					infoWithDataListener.onInfo(what, extra, data);
				}
			};

			@Override
			public void onSeek() throws RemoteException {
				super.onSeek();
				if (seekListener != null) {
					seekListener.onSeek();
				}
			}

			@Override
			public void onStart() throws RemoteException {
				super.onStart();
				if (startListener != null) {
					startListener.onStart();
				}
			}

			@Override
			public void onBufferingUpdate(int percent) throws RemoteException {
				super.onBufferingUpdate(percent);
				try {
					if (bufferingListener != null)
						bufferingListener.onBufferingUpdate(percent);
				} catch (NullPointerException e) {
					e.printStackTrace();
					com.zaltatro.ktv.android.common.helper.KtvLog
							.warn(tag,
									"onBufferingUpdate NullPointerException "
											+ e.getMessage());
				}
			}

			@Override
			public void onCompletion() throws RemoteException {
				com.zaltatro.ktv.android.common.helper.KtvLog.debug(tag, "onCompletion");

				// With autoPlay on, completion pauses the player and clears pendingPath and
				// playing before super and the completion listener run. With autoPlay off, the
				// player is left as it is.
				if (autoPlay)
					stopPlayAndReset();

				super.onCompletion();

				try {
					if (completionListener != null)
						completionListener.onCompletion();
				} catch (NullPointerException e) {
					e.printStackTrace();
					com.zaltatro.ktv.android.common.helper.KtvLog
							.warn(tag,
									"onCompletion NullPointerException "
											+ e.getMessage());
				} catch (IllegalStateException e) {
					e.printStackTrace();
					com.zaltatro.ktv.android.common.helper.KtvLog
							.warn(tag,
									"onCompletion IllegalStateException "
											+ e.getMessage());
				}
			}

			@Override
			public void onSeekComplete() throws RemoteException {
				super.onSeekComplete();

				try {
					if (seekCompleteListener != null)
						seekCompleteListener.onSeekComplete();
				} catch (NullPointerException e) {
					e.printStackTrace();
					com.zaltatro.ktv.android.common.helper.KtvLog
							.warn(tag,
									"onSeekComplete NullPointerException "
											+ e.getMessage());
				}
			}

		};
		waitingDownload = false;
		rtmpMode = false;
		rtmpStarted = false;
		this.context = context;
		// The handler thread is started here and is quit in release().
		handlerThread = new HandlerThread(tag);
		handlerThread.start();
		// release() does not remove this listener, so callers must also call
		// unregisterMessageListener.
		AlbumInfoCache.getInstance().addListener(this);
		PlayerManagerRegistry.getInstance().register(this);
		// The receiver is registered for connectivity broadcasts here and unregistered in
		// release().
		netStateReceiver = new KtvListenNetStateReceiver();
		IntentFilter intent = new IntentFilter();
		intent.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		BroadcastHelper.registerReceiver(netStateReceiver, intent);
		// A single stream source is reused across sources. setDataSourceInternal overwrites its
		// stream info and key for each remote source.
		downloadSource = new com.zaltatro.common.player.kgplayer.DownloadStreamSource();
	}

	/**
	 * Every method that checks this does nothing until the base class reports the player
	 * initialized.
	 */
	private boolean canControl() {
		return isInitialized();
	}

	@Override
	protected void initPlayer(boolean isNeedInitEffect) {
		com.zaltatro.ktv.android.common.helper.KtvLog.warn(tag, "loadLibs() initPlayer() isNeedInitEffect = " + isNeedInitEffect);
		// If the native libraries fail to load, or create returns null, kgPlayer and
		// effectController stay null. super.initPlayer always receives true here, whatever
		// isNeedInitEffect holds.
		if (LibraryManager.loadLibrary()) {
			kgPlayer = com.zaltatro.common.player.kgplayer.KGPlayer.create(KGCommonApplication.getContext());
			if (kgPlayer != null) {
				super.initPlayer(true);
				addPlayerListener(playerListener);
				effectController = new EffectController(kgPlayer);
			}
		}
	}

	public EffectController getEffectController() {
		return effectController;
	}

	@Override
	public void release() {
		super.release();
		
		// A slot is cleared only when it holds this object, so releasing one instance leaves the
		// other in place. The next getInstance or getSecondInstance call then builds a fresh
		// manager.
		if (sInstance != null && sInstance == this) {
			sInstance = null;
		}
		
		if (sSecondInstance != null && sSecondInstance == this) {
			sSecondInstance = null;
		}

		removePlayerListener(playerListener);
		handlerThread.quit();

		// The field is nulled only when unregistering succeeds. A failure is logged only in debug
		// builds.
		if (netStateReceiver != null)
			try {
				BroadcastHelper.unregisterReceiver(netStateReceiver);
				netStateReceiver = null;
			} catch (Exception e) {
				if (DebugLog.isDebug)
					DebugLog.error(e.getMessage());
			}
	}

	/**
	 * Clearing playing stops a later onPrepared from starting playback on its own.
	 */
	public void pausePlayback() {
		super.pause();

		com.zaltatro.ktv.android.common.helper.KtvLog.debug(tag, "pausePlay");

		if (lock != null) {
			synchronized (lock) {
				playing = false;
			}
		}
	}

	private synchronized void setPendingPath(String pendingPath) {
		this.pendingPath = pendingPath;
	}

	/**
	 * Pauses rather than stops, and keeps the download, waitingDownload and needRetryPlay as they
	 * were.
	 */
	private void stopPlayAndReset() {
		if (canControl()) {

			setPendingPath("");
			pause();
			com.zaltatro.ktv.android.common.helper.KtvLog.debug(tag, "stopPlay");
			synchronized (lock) {
				playing = false;
			}
		}
	}

	/**
	 * Stops the engine, or the RTMP stream when in RTMP mode, and cancels the download under the
	 * current downloadKey. It also clears waitingDownload so isLoading falls back to the base
	 * state.
	 */
	void stopPlayAndDisableRetry() {
		if (canControl()) {

			setPendingPath("");
			stop();
			waitingDownload = false;
			com.zaltatro.common.filemanager.service.client.FileServiceClient.stopDownload(downloadKey, fileHolder);
			com.zaltatro.ktv.android.common.helper.KtvLog.debug(tag, "stopPlayAndNotRetry");
			needRetryPlay = false;
			synchronized (lock) {
				playing = false;
			}
		}
	}

	/**
	 * Same steps as stopPlayAndDisableRetry, except that stopPreload is passed on to the file
	 * service's stopDownload.
	 */
	void stopPlayAndClearCache(boolean stopPreload) {
		if (canControl()) {

			setPendingPath("");
			stop();
			waitingDownload = false;
			com.zaltatro.common.filemanager.service.client.FileServiceClient.stopDownload(downloadKey, fileHolder,
					stopPreload);
			com.zaltatro.ktv.android.common.helper.KtvLog.debug(tag, "stopPlayAndNotRetry");
			needRetryPlay = false;
			synchronized (lock) {
				playing = false;
			}
		}
	}

	/**
	 * Calls super.start() directly, which skips this class's start() override and its reload of
	 * pendingPath when the player is not prepared.
	 */
	public void startPlayback() {
		if (canControl()) {
			super.start();
			com.zaltatro.ktv.android.common.helper.KtvLog.debug(tag, "startPlay");
			synchronized (lock) {
				playing = true;
			}
		}
	}

	public void unregisterMessageListener() {
		AlbumInfoCache.getInstance().removeListener(this);
	}

	private String downloadKey;

	String getDownloadKey() {
		return downloadKey;
	}

	public void setLiveAccompany(boolean liveAccompany) {
		this.liveAccompany = liveAccompany;
	}

	public boolean isLiveAccompany() {
		return liveAccompany;
	}

	/**
	 * Every route except the two early returns ends by turning off looping, setting full volume
	 * and calling prepareAsync. This includes the chorus route after kgPlayer.play, and the chorus
	 * route when it skipped the play call.
	 */
	private void setDataSourceInternal(String source, long startPos,
			RecordController.RecordParam recordParam) {

		// reset() also clears chorusMode, so a chorus flag left from an earlier source never
		// survives into the new one.
		reset();
		// Stays true on the stream route and on both early returns, so isLoading keeps reporting
		// loading in those cases.
		waitingDownload = true;
		if (effectController != null)
			effectController.reset();
		if (kgPlayer != null) {
			if(kgPlayer instanceof com.zaltatro.common.player.kgplayer.KGPlayer){
				// Detaches the previous play controller from the pipe router first. Only the
				// live-accompany local route attaches it again.
				AudioPipeRouter.getInstance().detachPlayController(((com.zaltatro.common.player.kgplayer.KGPlayer)kgPlayer).getPlayController());
			}
		}
		com.zaltatro.ktv.android.common.helper.KtvLog
				.debug(tag,
						(new StringBuilder()).append("setDataSource--source:")
								.append(source).append(", recordParam = ")
								.append(recordParam == null ? "null"
										: "notnull").toString());
		dataSource = source;
		// When recordParam is given, source must be non-null, because startsWith runs here before
		// any emptiness check.
		if (recordParam != null && source.startsWith("/")) {
			waitingDownload = false;

			if (DebugLog.isDebug)
				DebugLog.debug(tag, (new StringBuilder())
						.append("setChorusDataSource: path = ").append(source)
						.append(", startMs = ").append(startPos).toString());

			resetSource();
			// If the player is not initialized or is not a KGPlayer, nothing is played and
			// chorusMode stays false, but the tail below still runs.
			if (isInitialized() && kgPlayer instanceof com.zaltatro.common.player.kgplayer.KGPlayer) {
				PlayController.PlayParam playParam = new PlayController.PlayParam();

				playParam.setPath(source).setStartMs(startPos).setMixMode(1)
						.setIntervalsExtend(recordParam.recordMuteIntervals)
						.setIntervalsThird(recordParam.accompany2MuteIntervals);
				chorusMode = true;

				kgPlayer.play(playParam);
			}
		} else {
			// A null or empty source returns right after the reset. For example, start() with an
			// empty pendingPath ends here with waitingDownload still true.
			if (StringUtils.isEmpty(source))
				return;
			if (source.startsWith("/")) {
				waitingDownload = false;

				DebugLog.trace(tag, "setChorusDataSource: isPlayLiveAccompany() "
						+ this.isLiveAccompany());
				if (this.isLiveAccompany()) {
					DebugLog.trace(tag, "setChorusDataSource: kgPlayer "
							+ kgPlayer);
					if (kgPlayer != null) {
						if (kgPlayer instanceof com.zaltatro.common.player.kgplayer.KGPlayer) {
							AudioPipeRouter.getInstance()
									.attachPlayController(
											((com.zaltatro.common.player.kgplayer.KGPlayer) kgPlayer)
													.getPlayController());
						}
					}
				}

				setPathDataSource(source, startPos);
			} else {
				KGFile file = new KGFile();
				file.setSourceUrl(source);
				file.setDisplayName(source);
				file.setQuality(com.zaltatro.common.entity.AudioQuality.STANDARD.getValue());
				file.setHash(source);

				// The key joins the source and the standard quality value with an underscore.
				// stopDownload and getDownloadProgress later use it to find this download.
				downloadKey = (new StringBuilder()).append(source)
						.append("_")
						.append(com.zaltatro.common.entity.AudioQuality.STANDARD.getValue()).toString();
				file.setFileKey(downloadKey);

				com.zaltatro.common.filemanager.entity.PlayFileResult result = com.zaltatro.common.filemanager.FilePlayHelper
						.requestFile(file, fileHolder);
				// A local copy is played from its path, a streamable result is played through the
				// shared download source, and anything else reports error (-1, -1) and returns
				// before preparing.
				if (result.isLocalReady()) {
					waitingDownload = false;
					setPathDataSource(result.getLocalPath(), startPos);
				} else if (result.canStream()) {
					downloadSource.setStreamInfo(result.getStreamInfo());
					downloadSource.setKey(downloadKey);
					setStreamDataSource(downloadSource, startPos);
				} else {
					super.notifyError(-1, -1);

					return;
				}
			}
		}

		// effectController is rebuilt only for local paths. Note that reset() at the top of this
		// method is skipped when the controller is null.
		if (effectController == null && source.startsWith("/")) {
			effectController = new EffectController(kgPlayer);
		}
		setLooping(false);
		super.setVolume(1.0F);
		prepareAsync();
	}

	public void setDataSource(String path) throws RemoteException {
		setDataSourceInternal(path, 0L, null);

	}

	public void setChorusDataSource(String path, long startMs,
			RecordController.RecordParam recordParam) throws RemoteException {

		setDataSourceInternal(path, startMs, recordParam);
	}

	/**
	 * In RTMP mode the stream is stopped outright; otherwise playback is only paused.
	 */
	public void onAppStateChanged(AlbumInfoCache state) {
		if (canControl())
			if (rtmpMode)
				stopRtmpPlay();
			else
				pausePlayback();
	}

	/**
	 * rtmpMode and rtmpStarted are always set and cleared together, so in RTMP mode stopRtmpPlay
	 * really stops the engine.
	 */
	@Override
	public void stop() {
		if (rtmpMode)
			stopRtmpPlay();
		else
			super.stop();
	}

	@Override
	public void reset() {
		chorusMode = false;

		super.reset();
	}

	/**
	 * Only prepared players resume. Otherwise pendingPath is reloaded from position 0, and with
	 * the empty path the stop helpers leave, that resets the player and returns.
	 */
	@Override
	public void start() {
		if (isPrepared())
			super.start();
		else
			setDataSourceInternal(pendingPath, 0L, null);
	}

	@Override
	public void setVolume(float vol) {

		// Maps a device volume onto the 0 to 1 range. With a maximum of 15, vol 6 gives 0.4; a
		// non-positive maximum gives 0.
		super.setVolume((DisplayUtils.getMaxVolume(KGCommonApplication.getContext()) > 0) ? vol / DisplayUtils.getMaxVolume(KGCommonApplication.getContext()) : 0F);
	}

	/**
	 * Ignores its argument and sets full volume through super, so the device-volume scaling above
	 * is skipped.
	 */
	public void resetVolume(AlbumInfoCache state) {
		super.setVolume(1.0F);
	}

	public void setCompletionListener(CompletionListener listener) {
		completionListener = listener;
	}

	public void setSeekCompleteListener(OnSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	public void setErrorListener(OnErrorListener listener) {
		errorListener = listener;
	}

	public OnErrorListener getErrorListener() {
		return errorListener;
	}

	public void setInfoListener(OnInfoListener listener) {
		infoListener = listener;
	}

	public void setInfoWithDataListener(PlayerInfo2Listener listener) {
		infoWithDataListener = listener;
	}

	public void setPreparedListener(PreparedListener listener) {
		preparedListener = listener;
	}

	
	AskStopListener callback;

	public void setCallback(AskStopListener listener) {
		callback = listener;
	}

	public void setBufferingListener(PlayerBufferListener listener) {
		bufferingListener = listener;
	}

	public void setRecoverableErrorListener(PlayerStopListener listener) {
		recoverableErrorListener = listener;
	}

	public void setStartListener(OnStartListener listener) {
		startListener = listener;
	}

	public void setSeekListener(OnSeekListener listener) {
		seekListener = listener;
	}

	/**
	 * Before initialization the call is dropped, so autoPlay keeps its default of true. After it,
	 * the flag is both stored here for onPrepared and onCompletion and passed to the KGPlayer.
	 */
	public void setAutoPlay(boolean flag) {
		if (canControl()) {
			autoPlay = flag;
			((com.zaltatro.common.player.kgplayer.KGPlayer) kgPlayer).setAutoPlay(flag);
		}
	}

	public void setAccompanyEnabled(boolean flag) {
		if (canControl())
			((com.zaltatro.common.player.kgplayer.KGPlayer) kgPlayer).setAccompanyEnabled(flag);
	}

	private boolean waitingDownload;
	private com.zaltatro.common.player.kgplayer.DownloadStreamSource downloadSource;

	public com.zaltatro.common.player.kgplayer.DownloadStreamSource getDownloadSource() {
		return downloadSource;
	}

	/**
	 * Nothing happens before the first source is set. The int is widened to the long start
	 * position, and the connectivity receiver passes -1.
	 */
	public void resumeFrom(int seconds) {
		if (!"".equals(dataSource))
			setDataSourceInternal(dataSource, seconds, null);
	}

	public int getPlayerType() {
		return 3;
	}

	// The same calls under the names the pages use.
	public void setCompletionCallback(CompletionListener l) { setCompletionListener(l); }
	public void registerCompletionCallback(CompletionListener l) { setCompletionListener(l); }
	public void setOnCompletionListener(CompletionListener l) { setCompletionListener(l); }
	public void setPreparedCallback(PreparedListener l) { setPreparedListener(l); }
	public void registerPreparedCallback(PreparedListener l) { setPreparedListener(l); }
	public void setOnPreparedListener(PreparedListener l) { setPreparedListener(l); }
	public void setErrorCallback(OnErrorListener l) { setErrorListener(l); }
	public void registerErrorCallback(OnErrorListener l) { setErrorListener(l); }
	public void setOnErrorListener(OnErrorListener l) { setErrorListener(l); }
	public void setStopCallback(PlayerStopListener l) { setRecoverableErrorListener(l); }
	public void registerStopCallback(PlayerStopListener l) { setRecoverableErrorListener(l); }
	public void setPlayStopCallback(PlayerStopListener l) { setRecoverableErrorListener(l); }
	public void setPlayerStopListener(PlayerStopListener l) { setRecoverableErrorListener(l); }
	public void setOnPlayStopListener(PlayerStopListener l) { setRecoverableErrorListener(l); }
	public void setAskStopCallback(AskStopListener l) { setCallback(l); }
	public void registerAskStopCallback(AskStopListener l) { setCallback(l); }
	public void setPlayControlProtocolListener(AskStopListener l) { setCallback(l); }
	public void setOnAskStopListener(AskStopListener l) { setCallback(l); }
	public void setBufferCallback(PlayerBufferListener l) { setBufferingListener(l); }
	public void setPlayerBufferListener(PlayerBufferListener l) { setBufferingListener(l); }
	public int getPlayStatus() { return getPlayState(); }
	public int getState() { return getPlayState(); }
	/**
	 * The long position is narrowed to int.
	 */
	public int getCurrentPosition() { return (int) getPosition(); }
	public void stopPlay() { stop(); }
	/**
	 * Goes through the start() override rather than startPlayback, so the playing flag is left
	 * unchanged.
	 */
	public void resume() { start(); }

	public void setDataSourceAt(String path, long startPos) {
		setDataSourceInternal(path, startPos, null);
	}

	public void setEffectMode(int mode) {

		if (effectController != null)
			effectController.setEffectMode(mode);
	}

	public int setEffectLevel(int effectLevel) {

		if (effectController != null)
			effectController.setEffectLevel(effectLevel);
		return 0;
	}

	public void setEffectParams(int depth, int rate) {
		if (effectController != null) {
			effectController.setEffectParams(depth, rate);
		}
	}

	public int getEffectState() {
		if (effectController != null) {
			effectController.getEffectState();
		}
		return 0;
	}

	/**
	 * The voice gain is always applied, and the accompaniment gain too except in chorus mode.
	 * Without a controller the call does nothing, and it returns 0 either way.
	 */
	public int setVolumeGain(int gain) {
		if (effectController != null) {
			effectController.setVoiceGain(gain);

			if (!chorusMode)
				effectController.setAccompanyGain(gain);
		}
		return 0;
	}

	/**
	 * Requires an initialized KGPlayer, since kgPlayer is cast and used without a check.
	 */
	public float getVolume() {
		return ((com.zaltatro.common.player.kgplayer.KGPlayer) kgPlayer).getVolume();
	}

	public void setEqualizerBands(int bands[]) {
		if (effectController != null) {
			effectController.setEqualizerBands(bands);
		}
	}

	public void setEffectBand(int i, int band, boolean flag) {
		if (effectController != null) {
			effectController.setEffectBand(i, band, flag);
		}
	}

	private Context context;

	/**
	 * Looks first for this key in the holder's active downloads. A match returns current * 100 /
	 * total in long arithmetic: 3,000,000 of 12,000,000 bytes gives 25, and a total of 0 gives 0.
	 * With no match, a finished record under the key gives 100 and anything else gives 0.
	 */
	public int getDownloadProgress() {

		int progress = 0;
		com.zaltatro.ktv.android.common.helper.KtvLog.debug(tag, (new StringBuilder()).append(downloadKey).toString());

		List<KGDownloadingInfo> list = com.zaltatro.common.filemanager.service.client.FileServiceClient
				.getDownloadingInfos(KtvPlayerManager.fileHolder);
		if (list != null && list.size() > 0) {
			Iterator<KGDownloadingInfo> iter = list.iterator();
			while (iter.hasNext()) {
				KGDownloadingInfo info = iter.next();
				if (downloadKey.equals(info.getKey())) {
					com.zaltatro.ktv.android.common.helper.KtvLog.debug(tag, (new StringBuilder()).append(info.getDownloadedSize()).toString());
					long total = info.getFileSize();
					long current = info.getDownloadedSize();

					if (total > 0L) {
						progress = (int) (current * 100L / total);
					}
					return progress;
				}
			}
		}
		KGFileDownloadInfo onedf = com.zaltatro.common.filemanager.service.client.FileServiceClient
				.getDownloadInfo(downloadKey);
		if (onedf != null && onedf.getState() == com.zaltatro.common.filemanager.entity.DownloadState.FINISHED) {
			com.zaltatro.ktv.android.common.helper.KtvLog.debug(tag, "complete");
			progress = 100;
		} else {
			com.zaltatro.ktv.android.common.helper.KtvLog.debug(tag, "download 0fail");
		}
		return progress;
	}

	@Override
	public boolean isLoading() {
		// Reports loading while a source is waiting on its download, even when the base player is
		// idle.
		return waitingDownload || super.isLoading();
	}

	public int getPlayDuration() {
		return ((com.zaltatro.common.player.kgplayer.KGPlayer) kgPlayer).getPlayDuration();
	}

	/**
	 * Inner receiver that reads and writes the outer manager's retry flag and context. It ignores
	 * every broadcast while RTMP mode is on.
	 */
	public class KtvListenNetStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (rtmpMode)
				return;
			String action = intent.getAction();
			if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				try {
					com.zaltatro.common.filemanager.service.client.FileServiceClient
							.refreshNetworkState();
					ConnectivityManager connManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);

					NetworkInfo mobNetInfo = connManager
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo wifiInfo = connManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					// Mobile is checked first, so with both networks connected the type is 2. Type
					// 3 means Wi-Fi only, and type 1 means neither.
					if (mobNetInfo != null && mobNetInfo.isConnected()) {
						mCurNetType = 2;
					} else if (wifiInfo != null && wifiInfo.isConnected()) {
						mCurNetType = 3;
					} else
						mCurNetType = 1;

					// Only changes of type are acted on. The stored type starts at 0, so the first
					// broadcast is always handled.
					if (mCurNetType == mPreNetType)
						return;
					mPreNetType = mCurNetType;
					if (mCurNetType == 2) {
						// Pauses every download under the shared holder, not just this instance's.
						if (NetworkUtils2.isDownloadForbidden(KtvPlayerManager.this.context)) {
							com.zaltatro.ktv.android.common.helper.KtvLog
									.debug(tag,
											"mCurNetType-->:"
													+ mCurNetType);

							com.zaltatro.common.filemanager.service.client.FileServiceClient
									.pauseDownloads(fileHolder);
						} else {
							com.zaltatro.ktv.android.common.helper.KtvLog
									.debug(tag,
											"isNeedToRetryPlay-->:"
													+ needRetryPlay);
							if (needRetryPlay
									&& !NetworkUtils2
											.isDownloadForbidden(KtvPlayerManager.this.context))
								resumeFrom(-1);
						}
					} else if (mCurNetType == 3) {
						com.zaltatro.ktv.android.common.helper.KtvLog
								.debug(tag, "isNeedToRetryPlay-->:" + needRetryPlay);
						if (needRetryPlay
								&& !NetworkUtils2.isDownloadForbidden(KtvPlayerManager.this.context))
							resumeFrom(-1);
					} else {

						// Compares playback percent with download percent. Position 30,000 of
						// 120,000 gives 25; a download at 20 makes 25 > 19 true, so the retry flag
						// is set if the state is not 8 and isLoading() is true.
						int position = getCurrentPosition();
						int duration = getDuration();
						int progress = 0;
						if (duration > 0) {
							progress = position * 100 / duration;
						}

						// the connection dropped while playback is ahead of the downloaded part
						if (progress > getDownloadProgress() - 1) {
							if (getPlayState() != 8
									&& isLoading())
								needRetryPlay = true;
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (NoSuchMethodError er) {
					er.printStackTrace();
				}

			}
		}

		private int mPreNetType;

		private int mCurNetType;

		public KtvListenNetStateReceiver() {
			mPreNetType = 0;
			mCurNetType = 0;
		}
	}

	private KtvListenNetStateReceiver netStateReceiver;
	private boolean rtmpMode;
	private boolean rtmpStarted;

	public void setDataSourceWithRtmp(String rtmpUrl, int audioMsgId,
			int videoMSgId) {
		if (!TextUtils.isEmpty(rtmpUrl) && rtmpUrl.startsWith("rtmp://")) {
			if (!rtmpStarted) {
				rtmpStarted = true;
				rtmpMode = true;
				if (DebugLog.isDebug)
					DebugLog.info(
							tag,
							(new StringBuilder()).append(
									"setDataSourceWithRTMP rtmpUrl = ").append(
									rtmpUrl).toString());

				AudioTypeInfo audioTypeInfo = new AudioTypeInfo();
				audioTypeInfo.firstCacheSize = 3000;
				audioTypeInfo.totalCacheSize = 8000;
				audioTypeInfo.audioType = 8;
				setNetDataSource(rtmpUrl, audioTypeInfo);
				prepareAsync();
			}
		} else if (DebugLog.isDebug)
			DebugLog.info(tag, (new StringBuilder()).append(
					"数据源有问题，url is ").append(rtmpUrl).toString());
	}

	/**
	 * super.stop() avoids the stop() override, which would call back into this method. Clearing
	 * both flags lets the next setDataSourceWithRtmp start a stream again.
	 */
	public void stopRtmpPlay() {
		if (DebugLog.isDebug)
			DebugLog.info(tag, "stopPlayWithRTMP");
		if (rtmpStarted) {
			super.stop();
			rtmpMode = false;
			rtmpStarted = false;
		}
	}
}
