/*
 * Plays a KTV accompaniment track, identified by hash, through the shared KtvPlayerManager3 and
 * reports its progress as PlayStateEvent posts on the default EventBus. playSong checks storage
 * permission first. startPlaySong then stops any other track and stores the song fields. Network
 * and cellular-traffic dialogs may gate startPlayback, which registers player and call-state
 * listeners and hands a KGFile to the player. Player callbacks reach the delegate through listener
 * classes that hold it weakly and forward to private handlers, which post state codes and show
 * toasts; a generation counter lets an asynchronous stop skip itself once a newer play has
 * started.
 */
package com.zaltatro.ktv.android.song.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zaltatro.common.base.CommonDialog;
import com.zaltatro.common.base.DialogListeners;
import com.zaltatro.common.base.DialogScene;
import com.zaltatro.common.config.CommonSettings;
import com.zaltatro.common.entity.AudioQuality;
import com.zaltatro.common.environment.CommonEnvironment;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.permission.PermissionHandler;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.download.DownloadHelper;
import com.zaltatro.ktv.android.common.log.TaskScheduler;
import com.zaltatro.ktv.android.song.delegate.event.PlayStateEvent;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.KtvPlayerManager3;
import com.zaltatro.ktv.framework.service.OnCompletionListener;
import com.zaltatro.ktv.framework.service.OnErrorListener;
import com.zaltatro.ktv.framework.service.OnInfoListener;
import com.zaltatro.ktv.framework.service.OnPlayerBufferListener;
import com.zaltatro.ktv.framework.service.OnPlayerStopListener;
import com.zaltatro.ktv.framework.service.OnPreparedListener;
import com.zaltatro.ktv.framework.service.PlayControlProtocolListener;
import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 播放KTV歌曲
 *
 */
public class PlaySongDelegate {

	/**
	 * The song the delegate is working on; stopPlay resets these to 0, "" and 0, so a songId of 0
	 * means no song is held.
	 */
	private int songId;
	private String songHash;
	private long startMs;
	
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance to another thread.
	 */
	private volatile static PlaySongDelegate playSongDelegate = null;
	private PreparedListener preparedCallback;
	
	private TelephonyManager telephonyManager;
	private CallStateListener callStateListener;
	private BufferListener bufferCallback;
	private ErrorListener errorCallback;
	private CompletionListener completionCallback;
	private PlayerInfoListener playerInfoCallback;
	private AskStopStub askStopCallback;
	private PlayStopListener playStopCallback;
	private Activity activity;
	private KGFile kgFile;
	/**
	 * Bumped by every startPlaySong under the instance lock; stopPlayAsync compares against it to
	 * tell whether a newer play began after the stop was requested.
	 */
	private int playGeneration;
	
	/**
	 * Process-wide singleton with double-checked locking on the volatile field. Each call with a
	 * non-null Activity replaces the kept one, and every dialog and toast uses the most recent
	 * Activity.
	 */
	public static PlaySongDelegate getInstance(Activity context) {
		// If the first call passes null, activity stays null until a later call passes a non-null
		// Activity.
		if (playSongDelegate == null) {
			synchronized (PlaySongDelegate.class) {
				if (playSongDelegate == null) {
					playSongDelegate = new PlaySongDelegate(context);
				}
			}
		}
		if (context != null) {
			playSongDelegate.activity = context;
		}
		return playSongDelegate;
	}
	
	 /**
	  * Private so instances come only from getInstance.
	  */
	 private PlaySongDelegate(Activity activity){
		this.activity=activity;
	}
	 
	 /**
	  * 播放歌曲
	  * 
	  * @param songId      歌曲id
	  * @param songHash    歌曲hash
	  * @param startMs     从哪里开始播
	  */
	public void playSong(final int songId, final String songHash,
			final long startMs) {
		
		// Both null and "" fail here, so no permission check or player call happens without a
		// hash.
		if(TextUtils.isEmpty(songHash)){
			ToastUtils.showHintToast(this.activity, "播放参数错误");
			return;
		}
		
		// The storage permission is checked again inside the runnable, so whichever outcome the
		// helper reports, playback starts only with real access and the directories exist before
		// the player writes to them.
		final Runnable afterPermissionGranted = new Runnable() {
			@Override
			public void run() {
				if (PermissionHandler.hasStoragePermission(activity)) {
					KtvConstants.initDirs();
					startPlaySong(songId, songHash, startMs);
				} else {
					ToastUtils.showToast(activity, "SD卡访问失败");
				}
			}
		};
		
		// The same runnable is passed for both callbacks, so a granted and a denied result both
		// end in the permission check above.
		DownloadHelper.checkStoragePermission(activity, afterPermissionGranted, afterPermissionGranted);
	}
	
	/**
	 * 开始播放歌曲
	 * 
	 * @param songId       歌曲id
	 * @param songHash     歌曲hash
	 * @param startMs      从哪里开始播
	 */
	private synchronized void startPlaySong(int songId, String songHash, long startMs) {
		// Any stopPlayAsync queued before this point now sees a different generation and skips its
		// reset.
		playGeneration++;
		// The global opus player is closed before the KTV player is touched, so the two never play
		// at the same time.
		KtvOpusGlobalPlayDelegate.getInstance(activity).close();
		KtvOpusGlobalPlayDelegate.getInstance(activity).playListChanged(true);
		int playState = KtvPlayerManager3.getInstance().getPlayStatus();
		LogUtils.debug("KtvPlaySongDelegate", "startPlaySong player status:" + playState);
		LogUtils.info("KtvPlaySongDelegate",
				"startPlaySong mSongId:" + this.songId + " mSongHash:"
						+ this.songHash + " songId:" + songId + " songHash:"
						+ songHash + " startMs:" + startMs);
		// 5 表示正在播放
		if (this.songId != songId || playState != 5) {
			stopPlay();

			this.songId = songId;
			this.songHash = songHash;
			this.startMs = startMs;
			checkNetworkAndPlay();
		}
		// Written in both branches, so a repeat request for the song already playing still updates
		// its hash and start position without restarting it.
		this.songId = songId;
		this.songHash = songHash;
		this.startMs = startMs;
	}
	
	/**
	 * 停止播放歌曲
	 */
	public void stopPlay() {
		// Only the player is stopped here; the registered listeners stay in place, unlike
		// resetPlayer.
		KtvPlayerManager3.getInstance().stop();
		// The id is captured before the fields are cleared, so subscribers receive the stopped
		// song's id rather than 0.
		int stoppedSongId = songId;
		songId = 0;
		songHash = "";
		startMs = 0;
		kgFile = null;
		EventBus.getDefault().post(new PlayStateEvent(stoppedSongId, 6));

	}
	
	/**
	 * 获取歌曲id
	 */
	public int getSongId(){
		return songId;
	}

	public String getSongHash() {
		return songHash;
	}
	
	/**
	 * 在播放过程中重置播放器状态
	 */
	private void resetPlayer(){
	  // Stops first, then drops the listeners, so the stop event is posted while callbacks are
	  // still attached.
	  stopPlay();
	  unregisterListeners();
	}
	
	/**
	 * 异步停止，初始化播放器
	 */
	public void stopPlayAsync(){
		// The generation is read under the same lock that startPlaySong holds while incrementing
		// it, so the snapshot is consistent.
		final int generation;
		synchronized (this) {
			generation = playGeneration;
		}
		BackgroundExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				synchronized (PlaySongDelegate.this) {
					// Example: generation 3 is captured, then playSong starts a new song and the
					// counter becomes 4; the background task sees 3 != 4 and leaves the new
					// playback alone.
					if (generation == playGeneration) {
						resetPlayer();
					}
				}
			}
		});
	}
	
	/**
	 * Synchronized because it also runs later from dialog callbacks, outside the startPlaySong
	 * lock; listeners are registered before play so the prepare and error callbacks of this
	 * playback are not missed.
	 */
	private synchronized void startPlayback(boolean isChangeSong) {
		registerListeners();
		kgFile = createKGFile(songHash, isChangeSong);
		KtvPlayerManager3.getInstance().play(kgFile, startMs, 0L);
	}
	
	/**
	 * All three hash fields get the same value and quality is always STANDARD; with hash "abc" the
	 * key becomes "playAccompany_abc_" followed by the STANDARD value.
	 */
	private KGFile createKGFile(String hash, boolean isChangeSong) {
		KGFile kgFile = new KGFile();
		kgFile.setHash(hash);
		kgFile.setMusicHash(hash);
		kgFile.setQuality(AudioQuality.STANDARD.getValue());
		kgFile.setFileHash(hash);
		kgFile.setFileKey("playAccompany_" + hash + "_" + AudioQuality.STANDARD.getValue());
		kgFile.setAccompany(true);
		return kgFile;
	}

	private void checkNetworkAndPlay() {
		// With no network, playback waits for the dialog, and even a click there only starts it if
		// the network is enabled by then.
		if (!CommonEnvironment.isNetworkEnabled()) {
			showNetworkDialog(new Runnable() {
				@Override
				public void run() {
					boolean isChangeSong = true;
					startPlayback(isChangeSong);
				}
			});
		} else {
			checkCellularAndPlay();
		}
	}

	private void checkCellularAndPlay() {
		// needTrafficTip decides whether the user must confirm before playback uses cellular data;
		// when it is false, playback starts at once.
		boolean isOverFree = DimenUtils.needTrafficTip(activity);
		if (isOverFree) {
			showCellularConfirm(new Runnable() {
				@Override
				public void run() {
					boolean isChangeSong = true;
					startPlayback(isChangeSong);
				}
			});
		} else {
			boolean isChangeSong = true;
			startPlayback(isChangeSong);
		}
	}
	
	/*弹窗流量弹窗*/
	private CommonDialog networkDialog;
	/**
	 * Guards against stacking traffic dialogs; it is cleared by either dialog button or, at the
	 * latest, by the 2000 ms timer below.
	 */
	private boolean dialogShowing = false;

	private void showCellularConfirm(final Runnable onConfirm) {

		if (this.activity == null || this.activity.isFinishing()) {
			return;
		}

		// A second request while the flag is set is dropped, so its onConfirm never runs.
		if (dialogShowing) {
			return;
		}

		dialogShowing = true;
		DimenUtils.showTrafficDialog(this.activity, DialogScene.KTV_PLAY,
				3,
				new DialogListeners.OptionClickListener() {
					@Override
					public void onOptionClick(int optionId) {
						dialogShowing = false;
						// Only option 0 counts as consent: it turns off future traffic tips and
						// starts playback, while any other option just closes the dialog.
						if (optionId == 0) {
							CommonSettings.getInstance().setShowTrafficTip(false);
							if (onConfirm != null) {
								onConfirm.run();
							}
						}
					}

					@Override
					public void onNegativeClick() {
						dialogShowing = false;
					}
				});

		// Clears the flag after 2000 ms even if no button was pressed, so a dialog dismissed some
		// other way cannot block later prompts for good.
		TaskScheduler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialogShowing = false;
			}
		}, 2000L);
	}
	
	private void showNetworkDialog(final Runnable onConfirm){
		if (this.activity == null || this.activity.isFinishing()) {
			return;
		}
		
		// While a network dialog is already on screen, another request is ignored rather than
		// shown twice.
		if (networkDialog != null && networkDialog.isShowing()) {
			return;
		}
		
		networkDialog = new CommonDialog(this.activity, DialogScene.KTV_PLAY, new DialogListeners.OptionClickListener() {
			
			@Override
			public void onOptionClick(int optionId) {
				// Connectivity is rechecked at click time, so pressing the option while still
				// offline does nothing.
				if(CommonEnvironment.isNetworkEnabled()){
					if (onConfirm != null) {
						onConfirm.run();
					}
				}
			}
			@Override
			public void onNegativeClick() {
			}
		});

		if (networkDialog.isShowing()) {
			networkDialog.dismiss();
		}
		
		networkDialog.show();
	}
	
	/**
	 * 播放错误
	 * 
	 * @param what
	 * @param extra
	 */
	private void onPlayerError(int what, int extra) {
		if (LogUtils.DEBUG) {
			LogUtils.debug("KtvPlaySongDelegate", " onPlayerError " + what + " "
					+ extra);
		}
		String errorText = null;
		// State 3 is posted for every error, before any of the toast branches below, including the
		// early return for code 104.
		EventBus.getDefault().post(new PlayStateEvent(songId, 3));
		
		// Error 104 with no SD card shows the SD card message and returns without the online
		// check.
		if (what == 104 && !DisplayUtils.hasSdCard()) {
			errorText = "未检测到SD卡，请检查是否正确插入";
			ToastUtils.showToast(activity, errorText);
			return;
		}
		
		// Example: what 1 and extra -5 while online with a card gives the toast "播放失败！1 -5"; with
		// no card the SD card text replaces it; offline only the no-network toast shows.
		if (DisplayUtils.isOnline(activity)) {
			errorText = "播放失败！" + what + " " + extra;
			
			if (!DisplayUtils.hasSdCard()) {
				errorText = "未检测到SD卡，请检查是否正确插入";
			}
			ToastUtils.showToast(activity, errorText);
		} else {
			ToastUtils.showResToast(activity, ResourceIds.KtvStringResource.ktv_no_network);
		}
		
	}
	
	/**
	 * 结束播放
	 * 
	 * @param what
	 */
	private void onPlayStopped(int what) {
		if (LogUtils.DEBUG) {
			LogUtils.debug("KtvPlaySongDelegate", " onPlayStop " + what);
		}
		
		// The stop event below is posted whether or not the network toast is shown.
		if (!NetworkUtils.isNetworkConnected(activity)) {
			ToastUtils.showResToast(activity, ResourceIds.KtvStringResource.ktv_no_network);
		}
		EventBus.getDefault().post(new PlayStateEvent(songId, 6));
	}
	
	/**
	 * 播放器被叫停了
	 */
	private void onAskStop() {
		if (LogUtils.DEBUG) {
			LogUtils.debug("KtvPlaySongDelegate", " askStop 被叫停了");
		}
		EventBus.getDefault().post(new PlayStateEvent(songId, 6));
		
	}
	
	/**
	 * 播放信息
	 * 
	 * @param what
	 * @param extra
	 */
	private void onPlayInfo(int what, int extra) {
		if (LogUtils.DEBUG) {
			LogUtils.debug("KtvPlaySongDelegate", " onPlayInfo " + what + " "
					+ extra);
		}
		
		// Only what 2 combined with extra 6 or 7 is turned into a state-6 event; every other info
		// pair is just logged.
		if (what == 2 && (extra == 6 || extra == 7)) {
			EventBus.getDefault().post(new PlayStateEvent(songId, 6));
		}
	}
	
	/**
	 * 播放完成
	 */
	private void onCompletion() {
		if (LogUtils.DEBUG) {
			LogUtils.debug("KtvPlaySongDelegate", " onComplete");
		}
		
		EventBus.getDefault().post(new PlayStateEvent(songId, 2));
	}
	
	private void onCallStateChanged2(int state, String incomingNumber) {
		if (LogUtils.DEBUG) {
			LogUtils.info("KtvPlaySongDelegate", "onCallStateChanger state "
					+ state + " incomingNumber " + incomingNumber);
		}

		// Only ringing and off-hook act; the idle state is ignored, so playback does not resume
		// after the call.
		if (state == TelephonyManager.CALL_STATE_RINGING
				|| state == TelephonyManager.CALL_STATE_OFFHOOK) {
			int playState = KtvPlayerManager3.getInstance().getPlayStatus();
			boolean is_playing = false;
			if (playState == 5) {
				is_playing = true;
			}

			if (is_playing) {
				// Stops the player directly instead of calling stopPlay, so songId and songHash
				// survive the call.
				KtvPlayerManager3.getInstance().stop();
				EventBus.getDefault().post(new PlayStateEvent(songId, 6));
			}
		}
	}
	
	/**
	 * Only fields that are still null get a new listener, so repeated registration reuses the same
	 * objects until unregisterListeners clears them.
	 */
	private void initListeners() {

		if (LogUtils.DEBUG) {
			LogUtils.debug("KtvPlaySongDelegate", "initPlayer");
		}
		
		if (preparedCallback == null) {
			preparedCallback = new PreparedListener(this);
		}

		if (completionCallback == null) {
			completionCallback = new CompletionListener(this);
		}

		if (errorCallback == null) {
			errorCallback = new ErrorListener(this);
		}

		if (playStopCallback == null) {
			playStopCallback = new PlayStopListener(this);
		}

		if (playerInfoCallback == null) {
			playerInfoCallback = new PlayerInfoListener(this);
		}

		if (callStateListener == null) {
			callStateListener = new CallStateListener(this);
		}
	}
	

	private void registerListeners() {

		if (LogUtils.DEBUG) {
			LogUtils.debug("KtvPlaySongDelegate", "addPlayerListener");
		}
		
		initListeners();

		KtvPlayerManager3.getInstance().setOnPreparedListener(preparedCallback);
		KtvPlayerManager3.getInstance().setOnCompletionListener(completionCallback);
		KtvPlayerManager3.getInstance().setOnErrorListener(errorCallback);
		KtvPlayerManager3.getInstance().setOnBufferListener(bufferCallback);
		KtvPlayerManager3.getInstance().setOnInfoListener(playerInfoCallback);
		KtvPlayerManager3.getInstance().setPlayControlListener(askStopCallback);
		KtvPlayerManager3.getInstance().setOnPlayStopListener(playStopCallback);

		// The telephony service is fetched again on every registration because unregisterListeners
		// sets the field to null.
		telephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (telephonyManager != null) {
			// Registered for call-state changes only, which drive onCallStateChanged2.
			LocationMonitor.listen(telephonyManager,callStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
	
	private void unregisterListeners() {

		// Each null is cast so the matching setter overload is chosen.
		KtvPlayerManager3.getInstance().setOnPreparedListener((OnPreparedListener) null);
		KtvPlayerManager3.getInstance().setOnCompletionListener((OnCompletionListener) null);
		KtvPlayerManager3.getInstance().setOnErrorListener((OnErrorListener) null);
		KtvPlayerManager3.getInstance().setOnBufferListener((OnPlayerBufferListener) null);
		KtvPlayerManager3.getInstance().setOnInfoListener((OnInfoListener) null);
		KtvPlayerManager3.getInstance().setPlayControlListener((PlayControlProtocolListener) null);
		KtvPlayerManager3.getInstance().setOnPlayStopListener((OnPlayerStopListener) null);

		// LISTEN_NONE stops the call-state updates; the listener is dropped afterwards so the next
		// registration creates a fresh one.
		if (telephonyManager != null) {
			LocationMonitor.listen(telephonyManager,callStateListener, PhoneStateListener.LISTEN_NONE);
			telephonyManager = null;
			callStateListener = null;
		}

		// With all fields cleared, the next registerListeners builds new listener objects through
		// initListeners.
		preparedCallback = null;
		bufferCallback = null;
		errorCallback = null;
		playerInfoCallback = null;
		completionCallback = null;
		askStopCallback = null;
		playStopCallback = null;
	}
	
	private void pausePlayer() {
		KtvPlayerManager3.getInstance().pause();
	}

	/**
	 * After preparing, the player is sent command 4 and then paused, so preparation leaves the
	 * track paused rather than playing, and state 1 is posted.
	 */
	private void onPrepared() {

		KtvPlayerManager3.getInstance().sendCommand(4);
		pausePlayer();
		EventBus.getDefault().post(new PlayStateEvent(songId, 1));
	}
	
	private static class PreparedListener extends OnPreparedListener.PlayerPreparedCallback {
		/**
		 * A weak reference, so the player holding this callback does not hold the delegate
		 * strongly; the callback returns early once the delegate is gone.
		 */
		private WeakReference<PlaySongDelegate> mInterViews;
		
		PreparedListener(PlaySongDelegate interViews) {
			mInterViews = new WeakReference<PlaySongDelegate>(interViews);
		}
		
		@Override
		public void onPrepared() throws RemoteException {
			if (LogUtils.DEBUG) {
				LogUtils.debug("KtvPlaySongDelegate","onPrepared call");
			}

			PlaySongDelegate interViews = mInterViews.get();
			if (interViews == null) {
				return;
			}

			interViews.onPrepared();
			
		}
	}
	
	private static class CompletionListener extends OnCompletionListener.PlayerCompletionCallback {

		private WeakReference<PlaySongDelegate> mInterViews;

		CompletionListener(PlaySongDelegate interViews) {
			mInterViews = new WeakReference<PlaySongDelegate>(interViews);
		}
		
		@Override
		public void onCompletion() throws RemoteException {
			
			if (LogUtils.DEBUG) {
				LogUtils.debug("KtvPlaySongDelegate","onCompletion call");
			}
			PlaySongDelegate interViews = mInterViews.get();
			if (interViews == null) {
				return;
			}
			
			interViews.onCompletion();
		}
	}
	
	private static class ErrorListener extends OnErrorListener.PlayerErrorCallback {

		private WeakReference<PlaySongDelegate> mInterViews;

		ErrorListener(PlaySongDelegate interViews) {
			mInterViews = new WeakReference<PlaySongDelegate>(interViews);
		}

		@Override
		public void onError(int what, int extra) throws RemoteException {
			if (LogUtils.DEBUG) {
				LogUtils.debug("KtvPlaySongDelegate", "onError call," + what + " "
						+ extra);
			}

			PlaySongDelegate interViews = mInterViews.get();
			if (interViews == null) {
				return;
			}

			interViews.onPlayerError(what, extra);

		}
	}
	
	/**
	 * Both buffer callbacks only log and look up the delegate; nothing is forwarded to it.
	 */
	private static class BufferListener extends
			OnPlayerBufferListener.PlayerBufferCallback {

		private WeakReference<PlaySongDelegate> mInterViews;
		
		@Override
		public void onBufferEnoughStart() throws RemoteException {
			if (LogUtils.DEBUG) {
				LogUtils.debug("KtvPlaySongDelegate", "onBufferEnoughStart");
			}

			PlaySongDelegate interViews = mInterViews.get();
			if (interViews == null) {
				return;
			}
		}
		
		@Override
		public void onBufferingUpdate(int percent) throws RemoteException {
		}
		@Override
		public void onBufferNotEnoughPause() throws RemoteException {
			if (LogUtils.DEBUG) {
				LogUtils.debug("KtvPlaySongDelegate", "onBufferNotEnoughPause");
			}

			PlaySongDelegate interViews = mInterViews.get();
			if (interViews == null) {
				return;
			}
		}
	}
	
	private static class PlayerInfoListener extends OnInfoListener.PlayerInfoCallback {
		private WeakReference<PlaySongDelegate> mInterViews;
		
		PlayerInfoListener(PlaySongDelegate interViews) {
			mInterViews = new WeakReference<PlaySongDelegate>(interViews);
		}
		
		@Override
		public void onInfo(int what, int extra) throws RemoteException {
			
			if (LogUtils.DEBUG) {
				LogUtils.debug("KtvPlaySongDelegate", "PlayerInfo, " + what + " "
						+ extra);
			}
			
			PlaySongDelegate interViews = mInterViews.get();
			if (interViews == null) {
				return;
			}
			
			interViews.onPlayInfo(what, extra);
			
		}
	}
	
	private static class PlayStopListener extends OnPlayerStopListener.PlayerStopCallback {
		
		private WeakReference<PlaySongDelegate> mInterViews;
		
		PlayStopListener(PlaySongDelegate interViews) {
			mInterViews = new WeakReference<PlaySongDelegate>(interViews);
		}
		
		@Override
		public void onPlayStop(int what) throws RemoteException {
			if (LogUtils.DEBUG) {
				LogUtils.debug("KtvPlaySongDelegate","onPlayStop call");
			}
			
			PlaySongDelegate interViews = mInterViews.get();
			if (interViews == null) {
				return;
			}
			
			interViews.onPlayStopped(what);
		}
	}
	
	private static class AskStopStub extends
			PlayControlProtocolListener.PlayerAskStopCallback {

		private WeakReference<PlaySongDelegate> mInterViews;

		@Override
		public void onAskStop() throws RemoteException {
			if (LogUtils.DEBUG) {
				LogUtils.debug("KtvPlaySongDelegate", "askStop call");
			}
			
			// The weak reference is read twice, so the delegate is looked up again for the
			// forwarding call after the null check.
			if (mInterViews.get() != null) {
				mInterViews.get().onAskStop();
			}
		}
	}
	
	/**
	 * Runs on the telephony callback thread and forwards each state change to onCallStateChanged2
	 * while the delegate is still reachable.
	 */
	private static class CallStateListener extends PhoneStateListener {

		private WeakReference<PlaySongDelegate> mInterViews;

		CallStateListener(PlaySongDelegate interViews) {
			super();
			mInterViews = new WeakReference<PlaySongDelegate>(interViews);
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);

			PlaySongDelegate interViews = mInterViews.get();
			if (interViews == null) {
				return;
			}

			if (LogUtils.DEBUG) {
				LogUtils.debug("KtvPlaySongDelegate", "PhoneStateListener state:"
						+ state);
			}
			interViews.onCallStateChanged2(state, incomingNumber);

		}

	}
	
}
