/*
 * Routes player-service calls, each keyed by an integer flag, to one of three singleton engines.
 * Flags 1 and 2 go to the object returned by KtvPlayerManager.getInstance(), flag 4 goes to
 * KtvPlayerManager.getSecondInstance(), and flag 3 goes to the KtvRecorderManager singleton. Each
 * method tests the flag in an if/else chain; when no branch matches it does nothing or returns a
 * fixed default such as 0, false or 1. Start, record and RTMP calls first store the flag in
 * currentPlayer. Before a recording starts, and before the first merge overload runs, the device
 * identifier is passed to the recorder as its comment.
 */
package com.zaltatro.ktv.framework.service;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.android.common.log.KtvLogger;
import com.zaltatro.ktv.player.PlayerServiceBase;
import com.zaltatro.ktv.stat.StatHelper;
import com.zaltatro.ktv.framework.common.entity.ByteData;
import com.zaltatro.ktv.framework.common.entity.RecordParam;

/**
 * Keeps no engine state apart from the last stored flag and the Context. Every accessor looks up a
 * singleton on each call, so all playback, recording and effect state lives in those singletons
 * and is shared by every PlayersManager object.
 */
public class PlayersManager extends PlayerServiceBase {
	/**
	 * Full class name, used as the log tag for both KtvLogger and DebugLog output.
	 */
	private static final String TAG = "com.zaltatro.ktv.framework.service.PlayersManager";
	/**
	 * Starts at 0, which matches none of the flags 1 to 4, so getCurrentPlayer returns 0 until a
	 * start, record or RTMP call stores a flag.
	 */
	private int currentPlayer = 0;
	/**
	 * Read only by setImeiToPlayer, to look up the device identifier.
	 */
	private Context mContext = null;

	/**
	 * Runs initPlayer at once, so creating this object looks up every engine and disables
	 * accompaniment on both player instances before any other call is made.
	 */
	public PlayersManager(Context context) {
		mContext = context;
		initPlayer();
	}

	public int getCurrentPlayer() {
		return currentPlayer;
	}

	/**
	 * No range check: any int, for example 7, is stored and later returned by getCurrentPlayer,
	 * even though no dispatch branch handles it.
	 */
	public void setCurrentPlayer(int flag) {
		currentPlayer = flag;
	}

	/**
	 * Returns the same getInstance() object as getKtvNetPlayerManager, so a listener, source or
	 * volume set under flag 1 and one set under flag 2 reach the same player object.
	 */
	private KtvPlayerManager getKtvLocalPlayerManager() {
		return KtvPlayerManager.getInstance();
	}

	private KtvPlayerManager getKtvNetPlayerManager() {
		return KtvPlayerManager.getInstance();
	}

	/**
	 * The flag 4 player comes from getSecondInstance rather than getInstance, so it is the only
	 * player not reached through flags 1 and 2.
	 */
	private KtvPlayerManager getKtvNetPlayerManager2() {
		return KtvPlayerManager.getSecondInstance();
	}

	private KtvRecorderManager getKtvRecordManager() {
		// 单例录音类
		return KtvRecorderManager.getInstance();
	}

	/**
	 * The getter calls whose results are ignored only look up the local player and the recorder.
	 * The two setAccompanyEnabled(false) calls are the only settings applied here, and the first
	 * one also affects flag 1 because that flag shares the getInstance() object.
	 */
	private void initPlayer() {
		// 初始化本地播放器
		getKtvLocalPlayerManager();
		// 初始化伴唱
		getKtvNetPlayerManager().setAccompanyEnabled(false);
		// 初始化第二个伴唱
		getKtvNetPlayerManager2().setAccompanyEnabled(false);
		// 录音
		getKtvRecordManager();
	}

	@Override
	public void setOnCompletionListener(int flag, CompletionListener l) {
		KtvLogger.d(TAG, "setOnCompletionListener which = " + flag);
		// The flag values are exclusive, so testing them in the order 1, 2, 4, 3 does not change
		// which engine is chosen. A flag outside these four registers nothing.
		if (flag == 1) {
			getKtvLocalPlayerManager().setCompletionListener(l);
		} else if (flag == 2) {
			getKtvNetPlayerManager().setCompletionListener(l);
		} else if (flag == 4) {
			getKtvNetPlayerManager2().setCompletionListener(l);
		} else if (flag == 3) {
			getKtvRecordManager().setCompletionListener(l);
		}

	}

	@Override
	public void setOnSeekCompletionListener(int flag,
			OnSeekCompleteListener listener) {
		KtvLogger.d(TAG, "setOnCompletionListener which = " + flag);
		// Seek-complete listeners are wired only to the players. Flag 3 is ignored because the
		// recorder is never given one here.
		if (flag == 1) {
			getKtvLocalPlayerManager().setSeekCompleteListener(listener);
		} else if (flag == 2) {
			getKtvNetPlayerManager().setSeekCompleteListener(listener);
		} else if (flag == 4) {
			getKtvNetPlayerManager2().setSeekCompleteListener(listener);
		}

	}

	/**
	 * Ignores both arguments. In this class, merge progress reaches callers only through the
	 * MergeProgressListener passed to mergeMultiRecordFiles.
	 */
	@Override
	public void setOnMergeCompletionListener(int which,
			MergeCompletionListener l) {
	}

	@Override
	public void setOnErrorListener(int flag, OnErrorListener l) {
		KtvLogger.d(TAG, "setOnErrorListener which = " + flag);
		if (flag == 1) {
			getKtvLocalPlayerManager().setErrorListener(l);
		} else if (flag == 2) {
			getKtvNetPlayerManager().setErrorListener(l);
		} else if (flag == 4) {
			getKtvNetPlayerManager2().setErrorListener(l);
		} else if (flag == 3) {
			getKtvRecordManager().setErrorListener(l);
		}

	}

	@Override
	public void setOnInfoListener(int which, OnInfoListener l) {
		KtvLogger.d(TAG, "setOnInfoListener which = " + which);
		if (which == 1) {
			getKtvLocalPlayerManager().setInfoListener(l);
		} else if (which == 2) {
			getKtvNetPlayerManager().setInfoListener(l);
		} else if (which == 4) {
			getKtvNetPlayerManager2().setInfoListener(l);
		}

		else if (which == 3) {

			getKtvRecordManager().setInfoListener(l);
		}

	}

	@Override
	public void setOnPlayerInfo2Listener(int which, PlayerInfo2Listener l) {
		// The listener is registered through setInfoWithDataListener on the players only. Flag 3
		// and unknown flags do nothing, and unlike the neighbouring setters this one writes no log
		// line.
		if (which == 1) {
			getKtvLocalPlayerManager().setInfoWithDataListener(l);
		} else if (which == 2) {
			getKtvNetPlayerManager().setInfoWithDataListener(l);
		} else if (which == 4) {
			getKtvNetPlayerManager2().setInfoWithDataListener(l);
		}
	}

	@Override
	public void setOnPreparedListener(int which, PreparedListener l) {
		KtvLogger.d(TAG, "setOnPreparedListener which = " + which);
		if (which == 1) {
			getKtvLocalPlayerManager().setPreparedListener(l);
		} else if (which == 2) {
			getKtvNetPlayerManager().setPreparedListener(l);
		} else if (which == 4) {
			getKtvNetPlayerManager2().setPreparedListener(l);
		}
		else if (which == 3) {
			getKtvRecordManager().setPreparedListener(l);
		}

	}

	@Override
	public void setOnStartRecordListener(int which, RecordStartListener l) {
		KtvLogger.d(TAG, "setOnStartRecordListener which = " + which);
		// Only the recorder accepts a start listener, so flags 1, 2 and 4 are silently ignored.
		if (which == 3) {
			getKtvRecordManager().setStartListener(l);
		}

	}

	@Override
	public void setOnPlayerBufferListener(int which, PlayerBufferListener bl) {
		KtvLogger.d(TAG, "setOnPlayerBufferListener which = " + which);
		// Buffering listeners are accepted only by the two accompaniment players, flags 2 and 4.
		if (which == 2) {
			getKtvNetPlayerManager().setBufferingListener(bl);
		} else if (which == 4) {
			getKtvNetPlayerManager2().setBufferingListener(bl);
		}

	}

	@Override
	public void setOnPlayerStopListener(int which, PlayerStopListener stl) {
		KtvLogger.d(TAG, "setOnPlayerStopListener");
		// Flag 2 calls KtvPlayerManager.getInstance() directly, which is the same object
		// getKtvNetPlayerManager returns. The stop listener is stored as that player's
		// recoverable-error listener.
		if (which == 2) {
			KtvPlayerManager.getInstance().setRecoverableErrorListener(stl);
		} else if (which == 4) {
			getKtvNetPlayerManager2().setRecoverableErrorListener(stl);
		}
	}

	@Override
	public void setOnBufferingStartListener(int which, OnStartListener ls) {
		// A buffering-start listener is registered as the player's start listener, for flags 2 and
		// 4 only.
		if (which == 2) {
			getKtvNetPlayerManager().setStartListener(ls);
		} else if (which == 4) {
			getKtvNetPlayerManager2().setStartListener(ls);
		}
	}

	@Override
	public void setOnBufferingEndListener(int which, OnSeekListener end) {
		// The buffering-end listener is registered through setSeekListener on the player, for
		// flags 2 and 4 only.
		if (which == 2) {
			getKtvNetPlayerManager().setSeekListener(end);
		} else if (which == 4) {
			getKtvNetPlayerManager2().setSeekListener(end);
		}
	}

	@Override
	public long getPlayDurationMs(int which) {
		// Starts at 0, so an unknown flag reports a zero duration. Flag 3 returns the recorder's
		// getRecordDuration instead of a player duration.
		long duration = 0;

		if (which == 1) {
			duration = getKtvLocalPlayerManager().getDuration();
		} else if (which == 2) {
			duration = getKtvNetPlayerManager().getDuration();
		} else if (which == 4) {
			duration = getKtvNetPlayerManager2().getDuration();
		}

		else if (which == 3) {
			duration = getKtvRecordManager().getRecordDuration();

		}

		return duration;
	}

	@Override
	public long getPlayPositionMs(int which) {
		long position = 0;
		// Unknown flags report position 0. Flag 3 takes getRecordPosition from the recorder.
		if (which == 1) {
			position = getKtvLocalPlayerManager().getPosition();
		} else if (which == 2) {
			position = getKtvNetPlayerManager().getPosition();
		} else if (which == 4) {
			position = getKtvNetPlayerManager2().getPosition();
		}

		else if (which == 3) {
			position = getKtvRecordManager().getRecordPosition();
		}

		return position;

	}

	@Override
	public int getPlayStatus(int which) {

		// Flag 3 returns the recorder status, the same value getRecordStatus(3) gives. Any other
		// unmatched flag returns 0.
		if (which == 1) {
			return getKtvLocalPlayerManager().getPlayState();
		} else if (which == 2) {
			return getKtvNetPlayerManager().getPlayState();
		} else if (which == 4) {
			return getKtvNetPlayerManager2().getPlayState();
		}

		else if (which == 3) {
			return getKtvRecordManager().getRecordStatus();
		}
		return 0;
	}

	@Override
	public boolean isNetPlay(int which) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "isNetPlay which = " + which);
		}
		// Answers with the player's isLoading() value. The recorder is not asked, so flag 3 and
		// unknown flags give false.
		if (which == 1) {
			return getKtvLocalPlayerManager().isLoading();
		} else if (which == 2) {
			return getKtvNetPlayerManager().isLoading();
		} else if (which == 4) {
			return getKtvNetPlayerManager2().isLoading();
		}

		return false;
	}

	@Override
	public int getRecordPitch(int which) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "getRecordPitch which = " + which);
		}
		// Returns 0 for every flag; the flag is only logged.
		return 0;
	}

	@Override
	public int getAudioTrackCount(int which) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "getAudioTrackCount which = " + which);
		}
		// Defaults to 1 rather than 0, so an unknown flag reports one track. Flag 3 asks the
		// recorder through its own getAudioTrackCount.
		int count = 1;
		if (which == 1) {
			count = getKtvLocalPlayerManager().getAudioTrackCount();
		} else if (which == 2) {
			count = getKtvNetPlayerManager().getAudioTrackCount();
		} else if (which == 4) {
			count = getKtvNetPlayerManager2().getAudioTrackCount();
		} else if (which == 3) {
			count = getKtvRecordManager().getAudioTrackCount();
		}

		return count;
	}

	@Override
	public void enableExtendAudioTrack(int which, boolean enable) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "enableExtendAudioTrack enable = " + enable
					+ " which:" + which);
		}

		if (which == 1) {
			getKtvLocalPlayerManager().enableExtendAudioTrack(enable);
		} else if (which == 2) {
			getKtvNetPlayerManager().enableExtendAudioTrack(enable);
		} else if (which == 4) {
			getKtvNetPlayerManager2().enableExtendAudioTrack(enable);
		} else if (which == 3) {
			// The recorder takes this setting through setExtendAudioTrack, while the players use
			// enableExtendAudioTrack.
			getKtvRecordManager().setExtendAudioTrack(enable);
		}

	}

	@Override
	public boolean isExtendAudioTrackEnabled(int which) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "isExtendAudioTrackEnabled which:" + which);
		}
		boolean isEnabled = false;
		if (which == 1) {
			isEnabled = getKtvLocalPlayerManager().isExtendAudioTrackEnabled();
		} else if (which == 2) {
			isEnabled = getKtvNetPlayerManager().isExtendAudioTrackEnabled();
		} else if (which == 4) {
			isEnabled = getKtvNetPlayerManager2().isExtendAudioTrackEnabled();
		} else if (which == 3) {
			isEnabled = getKtvRecordManager().isExtendAudioTrackEnabled();
		}
		return isEnabled;
	}

	@Override
	public int getRecordStatus(int which) {
		// Only flag 3 has a record status. Every other flag returns 0 without any engine being
		// queried.
		if (which == 3) {
			return getKtvRecordManager().getRecordStatus();
		}
		return 0;
	}

	@Override
	public int getVideoHeight(int which) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "getVideoHeight which = " + which);
		}
		int videoHeight = 0;
		// Only flag 1 is queried. Flag 2 returns 0 here even though it maps to the same
		// getInstance() object.
		if (which == 1) {
			videoHeight = getKtvLocalPlayerManager().getVideoHeight();
		}

		return videoHeight;

	}

	@Override
	public int getVideoWidth(int which) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "getVideoWidth which = " + which);
		}
		int videoWidth = 0;
		if (which == 1) {
			videoWidth = getKtvLocalPlayerManager().getVideoWidth();
		}

		return videoWidth;

	}

	@Override
	public void pausePlay(int which) {
		KtvLogger.d(TAG, "pausePlay which = " + which);
		if (which == 1) {
			getKtvLocalPlayerManager().pausePlayback();
		} else if (which == 2) {
			getKtvNetPlayerManager().pausePlayback();
		} else if (which == 4) {
			getKtvNetPlayerManager2().pausePlayback();
		} else if (which == 3) {
			// For flag 3, pausing means pausing the recording with pauseRecord, the same call
			// pauseRecord(3) makes.
			getKtvRecordManager().pauseRecord();// 暂停录音
		}

	}

	@Override
	public void release() {
		KtvLogger.d(TAG, "release");
		// Releases every engine, whatever the current flag is. The first two calls reach the same
		// getInstance() object, so it receives release twice before the second player and the
		// recorder are released.
		getKtvLocalPlayerManager().release();
		getKtvNetPlayerManager().release();
		getKtvNetPlayerManager2().release();
		getKtvRecordManager().release();
	}

	@Override
	public void render(int which) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "render which = " + which);
		}
		// Only the flag 1 player is rendered; every other flag is ignored.
		if (which == 1) {
			getKtvLocalPlayerManager().render();
		}

	}

	@Override
	public void seekTo(int which, int msec) {
		KtvLogger.d(TAG, "seekTo which = " + which + ", msec = " + msec);
		// The recorder has no seek here, so flag 3 is ignored. msec is passed on unchanged.
		if (which == 1) {
			getKtvLocalPlayerManager().seekTo(msec);
		} else if (which == 2) {
			getKtvNetPlayerManager().seekTo(msec);
		} else if (which == 4) {
			getKtvNetPlayerManager2().seekTo(msec);
		}

	}

	@Override
	public void sendCommand(int which, int command) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "sendCommand which = " + which + ", cmd = "
					+ command);
		}
		// Commands reach only the flag 1 player.
		if (which == 1) {
			getKtvLocalPlayerManager().sendCommand(command);
		}
	}

	@Override
	public void setArea(int which, int x, int y, int height, int width) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "setArea which = " + which + ", x = " + x
					+ ", y = " + y + ", width = " + height + ", height = "
					+ width);
		}
		// The four values are passed on in the order x, y, height, width, exactly as received.
		if (which == 1) {
			getKtvLocalPlayerManager().setArea(x, y, height, width);
		}

	}

	@Override
	public void setPlaySource(int which, String fileSource)
			throws RemoteException {
		KtvLogger.d(TAG, "setPlaySource which = " + which + ", path = "
				+ fileSource);
		// Only the three players take a source; flag 3 is ignored.
		if (which == 1) {
			// 本地播放源
			getKtvLocalPlayerManager().setDataSource(fileSource);
		} else if (which == 2) {
			// 第一个网络伴奏播放源
			getKtvNetPlayerManager().setDataSource(fileSource);
		} else if (which == 4) {
			// 第二个网络伴奏播放源
			getKtvNetPlayerManager2().setDataSource(fileSource);
		}
	}

	@Override
	public void setChorusPlaySource(int which, String urls, RecordParam param)
			throws RemoteException {
		// RecordParamConverter converts the parameter before each call, and the start offset is
		// fixed at 0. Flag 3 goes to getKtvNetPlayerManager(), the same getInstance() object flag
		// 1 uses, not to the recorder. Flags 2 and 4 do nothing.
		if (which == 1) {
			// 本地播放源
			getKtvLocalPlayerManager().setChorusDataSource(urls, 0,
					RecordParamConverter.convertToRecordParam(param));
		} else if (which == 3) {
			getKtvNetPlayerManager().setChorusDataSource(urls, 0,
					RecordParamConverter.convertToRecordParam(param));
		}
	}

	@Override
	public void setPlaySourceWithPosition(int which, String fileSource,
			long skipMs) throws RemoteException {
		KtvLogger.d(TAG, "setPlaySourceWithPosition which = " + which
				+ ", path = " + fileSource + ", position = " + skipMs);
		// skipMs is handed unchanged to setDataSourceAt as the start position. For example, 15000
		// asks the chosen player to open the source at that offset instead of at 0.
		if (which == 1) {
			// 本地播放源
			getKtvLocalPlayerManager().setDataSourceAt(fileSource, skipMs);
		} else if (which == 2) {
			// 网络播放源
			getKtvNetPlayerManager().setDataSourceAt(fileSource, skipMs);
		} else if (which == 4) {
			// 网络播放源
			getKtvNetPlayerManager2().setDataSourceAt(fileSource, skipMs);
		}
	}

	@Override
	public void setChorusPlaySourceWithPosition(int which, String fileSource,
			long skipMs, RecordParam recordparam) throws RemoteException {
		// Same routing as setChorusPlaySource: flags 1 and 3 both reach the getInstance() player.
		// The only difference is that skipMs replaces the fixed 0 offset.
		if (which == 1) {
			// 本地播放源
			getKtvLocalPlayerManager().setChorusDataSource(fileSource, skipMs,
					RecordParamConverter.convertToRecordParam(recordparam));
		} else if (which == 3) {
			// 网络播放源
			getKtvNetPlayerManager().setChorusDataSource(fileSource, skipMs,
					RecordParamConverter.convertToRecordParam(recordparam));
		}
	}

	@Override
	public void setComment(int which, String comment) throws RemoteException {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "setComment which = " + which + ", comment = "
					+ comment);
		}
		// Both flag 1 and flag 3 set the comment on the recorder, not on a player. setImeiToPlayer
		// also calls setComment on the same recorder before recording and before the first merge
		// overload.
		if (which == 1) {
			getKtvRecordManager().setComment(comment);
		} else if (which == 3) {
			getKtvRecordManager().setComment(comment);
		}

	}

	@Override
	public void setPlayPlayerVolume(int which, float volume)
			throws RemoteException {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "setPlayPlayerVolume which = " + which
					+ ", volume = " + volume);
		}
		// Flag 2 calls getInstance() directly, the same object flag 1 reaches. The recorder's
		// volume is not set by this method.
		if (which == 1) {
			getKtvLocalPlayerManager().setVolume(volume);
		} else if (which == 2) {
			KtvPlayerManager.getInstance().setVolume(volume);
		} else if (which == 4) {
			getKtvNetPlayerManager2().setVolume(volume);
		}

	}

	@Override
	public void setPlayVolume(int which, int playVolume) throws RemoteException {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "setPlayVolume which = " + which + ", volume = "
					+ playVolume);
		}
		// For the players, the second argument 0 is the channel used by play volume, while
		// setRecordVolume passes 1. For flag 3, both methods call the same recorder setVolume,
		// which takes no channel.
		if (which == 1) {
			getKtvLocalPlayerManager().setChannelVolume(playVolume, 0);
		} else if (which == 2) {
			getKtvNetPlayerManager().setChannelVolume(playVolume, 0);
		} else if (which == 4) {
			getKtvNetPlayerManager2().setChannelVolume(playVolume, 0);

		} else if (which == 3) {

			getKtvRecordManager().setVolume(playVolume);
		}
	}

	@Override
	public void setRecordVolume(int which, int recordVolume) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "setRecordVolume which = " + which + ", volume = "
					+ recordVolume);
		}
		// There is no flag 4 branch, so the second player's channel 1 volume cannot be set through
		// this method.
		if (which == 1) {
			getKtvLocalPlayerManager().setChannelVolume(recordVolume, 1);
		} else if (which == 2) {
			getKtvNetPlayerManager().setChannelVolume(recordVolume, 1);
		} else if (which == 3) {
			getKtvRecordManager().setVolume(recordVolume);
		}
	}

	@Override
	public void startPlay(int which) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "startPlay which = " + which);
		}
		// The flag is stored before dispatch, so getCurrentPlayer reports it even when no branch
		// matches. For flag 3 this calls resumeRecord on the recorder, not a start method.
		setCurrentPlayer(which);
		if (which == 1) {
			getKtvLocalPlayerManager().play();
		} else if (which == 2) {
			getKtvNetPlayerManager().play();
		} else if (which == 4) {
			getKtvNetPlayerManager2().play();
		} else if (which == 3) {
			getKtvRecordManager().resumeRecord();
		}

	}

	/**
	 * Skips the recorder when the identifier is null or empty (TextUtils.isEmpty covers both) or
	 * is exactly "0". Otherwise the identifier is passed to the recorder through setComment.
	 */
	private void setImeiToPlayer() {
		String imei = DisplayUtils.getImei(mContext);
		if (!TextUtils.isEmpty(imei) && !"0".equals(imei)) {
			getKtvRecordManager().setComment(imei);
		}

	}

	@Override
	public void startRecord(int which, RecordParam recordparam) {
		// currentPlayer is updated for any flag. Only flag 3 sets the identifier and then starts
		// recording with the converted parameter, in that order.
		setCurrentPlayer(which);
		if (which == 3) {
			// 录音之前先设置设置imei
			setImeiToPlayer();
			getKtvRecordManager()
					.startRecord(RecordParamConverter.convertToRecordParam(recordparam));
		}
	}

	@Override
	public void startRecord(int type, String audio, int date) {
		KtvLogger.d(TAG, "startRecord which = " + type + ", path = " + audio
				+ ", format = " + date);
		setCurrentPlayer(type);
		// date is passed as the second argument of startRecordToPath and appears in the log as the
		// format.
		if (type == 3) {
			// 录音之前先设置设置imei
			setImeiToPlayer();
			// 录音
			getKtvRecordManager().startRecordToPath(audio, date);
		}

	}

	@Override
	public void startRecordWithAcc(int type, String accompanyPath,
			String audio, int date) {
		KtvLogger.d(TAG, "startRecordWithAcc which = " + type
				+ ", accompanyPath = " + accompanyPath + ", path = " + audio
				+ ", format = " + date);
		setCurrentPlayer(type);
		// The identifier is set before startRecordWithAcc, following the same order as the other
		// start methods.
		if (type == 3) {
			// 录音之前先设置设置imei
			setImeiToPlayer();
			// 录音
			getKtvRecordManager().startRecordWithAcc(accompanyPath, audio, date);
		}
	}

	@Override
	public void startRecordWithAcc(int type, String accompanyPath,
			String audio, int date, long skipMs, long startRecTime) {
		KtvLogger.d(TAG, "startRecordWithAcc which = " + type
				+ ", accompanyPath = " + accompanyPath + ", path = " + audio
				+ ", format = " + date + ", startMs = " + skipMs
				+ ", startRecordMs = " + startRecTime);

		setCurrentPlayer(type);
		// The third argument to startRecordWithAccStartMs is fixed at 0. skipMs and startRecTime
		// are passed on unchanged.
		if (type == 3) {
			// 录音之前先设置设置imei
			setImeiToPlayer();
			// 录音
			getKtvRecordManager().startRecordWithAccStartMs(accompanyPath,
					skipMs, 0, audio, date, startRecTime);
		}
	}

	@Override
	public void setRecordOption(int which, int recordMode) {
		// Stores the flag as the current player even though this only sets a record mode. For flag
		// 3, recordMode goes to setRecording unchanged.
		setCurrentPlayer(which);
		if (which == 3) {
			getKtvRecordManager().setRecording(recordMode);
		}
	}

	@Override
	public void resumePartRecordWithAcc(int which, String accompanyPath,
			String audio, int date, long skipMs, long startRecTime) {
		KtvLogger.d(TAG, "resumePartRecordWithAcc which = " + which
				+ ", accompanyPath = " + accompanyPath + ", path = " + audio
				+ ", format = " + date + ", startMs = " + skipMs
				+ ", startRecordMs = " + startRecTime);
		// Unlike the start methods, this does not set the identifier before resuming. The third
		// argument to resumePartRecordWithAccStartMs is again fixed at 0.
		setCurrentPlayer(which);
		if (which == 3) {
			getKtvRecordManager().resumePartRecordWithAccStartMs(accompanyPath,
					skipMs, 0, audio, date, startRecTime);
		}
	}

	@Override
	public void resumePartRecordWithRecordParam(int which, RecordParam param) {
		setCurrentPlayer(which);
		// Flag 1 matches an empty branch. Like any other flag except 3, it only updates
		// currentPlayer.
		if (which == 1) {

		} else if (which == 3) {
			getKtvRecordManager().resumeRecordWithParam(
					RecordParamConverter.convertToRecordParam(param));
		}
	}

	@Override
	public void skipPrelude(int which, long skipMs, boolean isAccorRecord) {
		KtvLogger.d(TAG, "skipPrelude which = " + which + ", skipMs = "
				+ skipMs + ", accompany = " + isAccorRecord);
		// For flag 3, skipMs and the accompaniment flag go to splitRecord. The current player is
		// not changed.
		if (which == 3) {
			getKtvRecordManager().splitRecord(skipMs, isAccorRecord);
		}
	}

	@Override
	public void stopPlay(int which) {
		KtvLogger.d(TAG, "stopPlay which = " + which);
		// Flag 1 uses plain stop on the getInstance() object, while flags 2 and 4 use
		// stopPlayAndDisableRetry.
		if (which == 1) {
			getKtvLocalPlayerManager().stop();
		} else if (which == 2) {
			getKtvNetPlayerManager().stopPlayAndDisableRetry();
		} else if (which == 4) {
			getKtvNetPlayerManager2().stopPlayAndDisableRetry();
		} else if (which == 3) {
			getKtvRecordManager().stop();
		}

	}

	@Override
	public void stopPlayPerformance(int which, boolean useAsync) {
		KtvLogger.d(TAG, "stopPlay which = " + which + ", slowAnswer="
				+ useAsync);
		// Only flag 2 uses useAsync, passing it to stopPlayAndClearCache. Flags 1, 3 and 4 stop
		// exactly as stopPlay does.
		if (which == 1) {
			getKtvLocalPlayerManager().stop();
		} else if (which == 2) {
			getKtvNetPlayerManager().stopPlayAndClearCache(useAsync);
		} else if (which == 4) {
			getKtvNetPlayerManager2().stopPlayAndDisableRetry();
		} else if (which == 3) {
			getKtvRecordManager().stop();
		}
	}

	@Override
	public void stopRecord(int which) {
		KtvLogger.d(TAG, "stopRecord which = " + which);

		// reportStop runs before the flag check, so a stop statistic is sent on every call, even
		// when which is not 3 and nothing is stopped.
		StatHelper.reportStop();

		if (which == 3) {
			getKtvRecordManager().stop();
		}

	}

	@Override
	public void stopRecord(int type, long pos) {
		// As in the other overload, the statistic is reported for any type. Only type 3 stops the
		// recorder, at pos.
		StatHelper.reportStop();
		KtvLogger.d(TAG, "stopRecord which = " + type + ", endMs = " + pos);
		if (type == 3) {
			getKtvRecordManager().stopRecordAt(pos);
		}
	}

	@Override
	public void pausePartRecord(int type, long pos) {
		KtvLogger.d(TAG, "pausePartRecord which = " + type + ", endMs = " + pos);
		if (type == 3) {
			// For type 3, pos is passed to pausePartRecord on the recorder. Other types are only
			// logged.
			getKtvRecordManager().pausePartRecord(pos);
		}
	}

	@Override
	public void setRealPause(boolean pause) {
		KtvLogger.d(TAG, "setRealPause realPause = " + pause);
		// Takes no flag; the value goes straight to the recorder.
		getKtvRecordManager().setRealPause(pause);// 设置是否是真实的暂停
	}

	@Override
	public void resetRecord(int type) {
		KtvLogger.d(TAG, "pausePartRecord which = " + type);
		// For type 3, the recorder clears its recorded segments with resetSegments.
		if (type == 3) {
			getKtvRecordManager().resetSegments();
		}
	}

	@Override
	public void pauseRecord(int which) {
		KtvLogger.d(TAG, "pauseRecord which = " + which);
		if (which == 3) {
			getKtvRecordManager().pauseRecord();
		}
	}

	@Override
	public void resumeRecord(int which) {
		KtvLogger.d(TAG, "resumeRecord which = " + which);
		if (which == 3) {
			getKtvRecordManager().resumeRecord();
		}
	}

	@Override
	public float getRecordVolumeRate(int which) {
		KtvLogger.d(TAG, "getRecordVolumeRate which = " + which);
		// Defaults to 0.0F. Both rate getters read from the recorder, whereas setRecordVolumeRate
		// writes to the flag 1 player.
		float mRecordVolumeRate = 0.0F;
		if (which == 3) {
			mRecordVolumeRate = getKtvRecordManager().getRecordVolumeRate();
		}
		return mRecordVolumeRate;

	}

	@Override
	public float getPlayVolumeRate(int which) {
		KtvLogger.d(TAG, "getPlayVolumeRate which = " + which);
		float mPlayVolumeRate = 0.0F;
		if (which == 3) {
			mPlayVolumeRate = getKtvRecordManager().getPlayVolumeRate();
		}

		return mPlayVolumeRate;
	}

	@Override
	public void setRecordVolumeRate(int which, float recordRate, float playRate) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "setRecordVolumeRate which = " + which
					+ ", recordRate = " + recordRate + ", playRate = "
					+ playRate);
		}
		// Both rates are passed in a single setVolumeRates call on the flag 1 player. Other flags
		// are ignored.
		if (which == 1) {
			getKtvLocalPlayerManager().setVolumeRates(recordRate, playRate);
		}

	}

	@Override
	public double getVolumeRatio(int which) {

		// Flag 1 returns the constant 0.0f, widened to double, without asking the player, even
		// though setVolumeRatio(1, …) writes to it. Flag 3 reads the recorder's ratio.
		if (which == 1) {
			return 0.0f;
		}
		else if (which == 3) {
			return getKtvRecordManager().getVolumeRatio();
		}

		return 0.0;
	}

	@Override
	public void setVolumeRatio(int which, double ratio) {
		// Only the flag 1 player receives the ratio.
		if (which == 1) {
			getKtvLocalPlayerManager().setVolumeRatio(ratio);
		}

	}

	@Override
	public void setVoiceMoveStep(int flag, int moveStep) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "setRecordVolumeRate which = " + flag
					+ ", step = " + moveStep);
		}
		// The step is passed unchanged to the flag 1 player only.
		if (flag == 1) {
			getKtvLocalPlayerManager().setVoiceMoveStep(moveStep);
		}
	}

	@Override
	public int reverbPreset(int which, int presetReverbValue) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "reverbPreset which = " + which + ", type = "
					+ presetReverbValue);
		}

		// Returns the engine's own result: flag 1 uses setEffectLevel and flag 3 uses applyEffect.
		// Any other flag returns 0 with no call made.
		if (which == 1) {
			return getKtvLocalPlayerManager().setEffectLevel(presetReverbValue);
		}
		else if (which == 3) {
			return getKtvRecordManager().applyEffect(presetReverbValue);
		}

		return 0;
	}

	@Override
	public int reverbPreset_third(int which, int presetReverbValue) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG,
					"player service reverbPreset_third: which " + which
							+ "type " + presetReverbValue);
		}
		// Returns 0 for every flag; the arguments are only logged.
		return 0;
	}

	@Override
	public int setArticulation(int which) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "setArticulation which = " + which);
		}
		// Takes only the flag and returns a value read from the engine: getEffectState for flag 1
		// and getArticulation for flag 3. Otherwise it returns 0.
		if (which == 1) {
			return getKtvLocalPlayerManager().getEffectState();
		}
		else if (which == 3) {
			return getKtvRecordManager().getArticulation();
		}

		return 0;
	}

	@Override
	public int setArticulation_third(int which) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "player service setArticulation_third which "
					+ which);
		}

		// Returns 0 for every flag; nothing is passed to an engine.
		return 0;
	}

	@Override
	public int setPitchSemiTones(int which, int newPitch) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "setPitchSemiTones which = " + which
					+ ", newPitch " + newPitch);
		}
		// newPitch goes to setVolumeGain for flag 1 and to applyEffectOptions for flag 3, and
		// their results are returned. Any other flag returns 0.
		if (which == 1) {
			return getKtvLocalPlayerManager().setVolumeGain(newPitch);
		}

		else if (which == 3) {
			return getKtvRecordManager().applyEffectOptions(newPitch);
		}

		return 0;
	}

	@Override
	public void setPlayControlProtocol(int which, AskStopListener al) {
		KtvLogger.d(TAG, "setPlayControlProtocol which = " + which);
		// The same AskStopListener is registered as a callback on the players and as the
		// recorder's ask-stop listener.
		if (which == 1) {
			getKtvLocalPlayerManager().setCallback(al);
		} else if (which == 2) {
			getKtvNetPlayerManager().setCallback(al);
		} else if (which == 4) {
			getKtvNetPlayerManager2().setCallback(al);
		} else if (which == 3) {
			getKtvRecordManager().setAskStopListener(al); // 录音过程控制
		}

	}

	@Override
	public void askOtherStop(int which) {
		KtvLogger.d(TAG, "askOtherStop which = " + which);
		// The players unregister their message listener, while flag 3 makes the recorder register
		// on its event bus.
		if (which == 1) {
			getKtvLocalPlayerManager().unregisterMessageListener();
		} else if (which == 2) {
			getKtvNetPlayerManager().unregisterMessageListener();
		} else if (which == 4) {
			getKtvNetPlayerManager2().unregisterMessageListener();
		} else if (which == 3) {
			getKtvRecordManager().registerEventBus();
		}

	}

	@Override
	public int getNetPlayDownloadProcess(int which) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "getNetPlayDownloadProcess which = " + which);
		}
		// Only the two accompaniment players report progress. Flag 1 returns 0 even though it
		// shares the flag 2 object.
		int proc = 0;
		if (which == 2) {
			proc = getKtvNetPlayerManager().getDownloadProgress();
		} else if (which == 4) {
			proc = getKtvNetPlayerManager2().getDownloadProgress();
		}

		return proc;
	}

	@Override
	public void retryPlayCurrentSong(int which, int position) {
		KtvLogger.d(TAG, "retryPlayCurrentSong which = " + which
				+ ", seekTo = " + position);
		// position is passed to resumeFrom on player 2 or 4. Other flags are ignored.
		if (which == 2) {
			getKtvNetPlayerManager().resumeFrom(position);
		} else if (which == 4) {
			getKtvNetPlayerManager2().resumeFrom(position);
		}

	}

	@Override
	public void setFadeInEnable(int which, boolean fadeInEnable) {
		// The fade-in value is stored through setAutoPlay on each player. Flag 3 is ignored.
		if (which == 2) {
			getKtvNetPlayerManager().setAutoPlay(fadeInEnable);
		} else if (which == 4) {
			getKtvNetPlayerManager2().setAutoPlay(fadeInEnable);
		} else if (which == 1) {
			getKtvLocalPlayerManager().setAutoPlay(fadeInEnable);
		}

	}

	@Override
	public void setHeadsetMode(int which, int headsetMode) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "setHeadsetMode which = " + which
					+ ", hasHeadset = " + headsetMode);
		}
		// Only a mode of exactly 1 becomes true. Values such as 0, 2 or -1 all become false.
		if (which == 3) {
			getKtvRecordManager().setHeadset(headsetMode == 1 ? true : false);
		}

	}

	@Override
	public void setFunnySoundEffect(int which, int type) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "setFunnySoundEffect which = " + which
					+ ", type = " + type);
		}
		// Only the flag 1 player accepts the effect mode; every other flag is ignored.
		if (which == 1) { // 伴奏效果处理
			getKtvLocalPlayerManager().setEffectMode(type);
			return;
		}

	}

	@Override
	public void setEffect_third(int which, int type, int param) {
		// Flags 1 and 3 both receive the same type and param through setEffectParams.
		if (which == 1) { // 伴奏效果处理

			getKtvLocalPlayerManager().setEffectParams(type, param);
		} else if (which == 3) {
			getKtvRecordManager().setEffectParams(type, param);
		}
	}

	/*
	 * 录制多段合并
	 */
	/**
	 * 合并伴奏文件与分段音频文件
	 * 
	 * @param which
	 *            播放器flag
	 * @param outfilePath
	 *            输出文件绝对路径
	 * @param acompanyPath
	 *            本地伴奏绝对路径
	 * @param mergeCallback
	 *            合并回调
	 */
	@Override
	public void mergeMultiRecordFiles(int which, String outfilePath,
			String acompanyPath, long skipMs, long lastPosition,
			MergeProgressListener mergeCallback) {
		KtvLogger.d(TAG, "mergeMultiRecordFiles which = " + which
				+ ", destPath = " + outfilePath + ", accompanyPath = "
				+ acompanyPath + ", accompanyStartMs = " + skipMs
				+ ", accompanyEndMs = " + lastPosition);
		// Only flag 3 merges. The identifier is set on the recorder first, then skipMs and
		// lastPosition are passed unchanged as the accompaniment start and end.
		if (which == 3) {
			setImeiToPlayer();
			getKtvRecordManager().mergeSegments(outfilePath, acompanyPath,
					skipMs, lastPosition, mergeCallback);
		}
	}

	@Override
	public void mergeMultiRecordFiles(int which, String outfilePath,
			String acompanyPath, String sourcefilepath, long skipMs,
			long lastPosition, MergeProgressListener mergeCallback) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "mergeMultiRecordFiles which = " + which
					+ ", destPath = " + outfilePath + ", accompanyPath = "
					+ acompanyPath + ", accompanyStartMs = " + skipMs
					+ ", accompanyEndMs = " + lastPosition);
		}
		// Unlike the first overload, this one does not set the identifier. The extra
		// sourcefilepath is passed to mergeSegmentsTo.
		if (which == 3) {
			getKtvRecordManager().mergeSegmentsTo(outfilePath, acompanyPath,
					sourcefilepath, skipMs, lastPosition, mergeCallback);
		}
	}

	@Override
	public void reMergeMultiRecordFiles(int which, String sourcefilepath,
			long startMs, long endMs, long callStart, boolean isSyn) {

		KtvLogger.d(TAG, "reMergeMultiRecordFiles which = " + which
				+ ", sourcefilepath = " + sourcefilepath + ", startMs = "
				+ startMs + ", endMs = " + endMs);
		// For flag 3, this forwards the segment path, its start and end, callStart and isSyn to
		// addRecordedSegment. No merge is started here.
		if (which == 3) {
			getKtvRecordManager().addRecordedSegment(sourcefilepath, startMs,
					endMs, callStart, isSyn);
		}

	}

	@Override
	public void stopMergeMultiRecordFiles(int which) {

		KtvLogger.d(TAG, "stopMergeMultiRecordFiles: which = " + which);
		// Only flag 3 stops a running merge.
		if (which == 3) {
			getKtvRecordManager().stopMerge();

		}
	}

	@Override
	public void setFunnySoundEffect_third(int which, int type) {
		// Only logs; no engine is called.
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "setFunnySoundEffect_third(): " + "which = "
					+ which + ", type = " + type);
		}
	}

	@Override
	public void initPitchLine(int[] data) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "initPitchLine: audioData = " + data.toString());
		}
		// Takes no flag; the array goes to the recorder as passed.
		getKtvRecordManager().initPitchLine(data);
	}

	@Override
	public int immediatelyDisplay() {
		// Takes no flag and returns the recorder's getImmediateDisplay value.
		return getKtvRecordManager().getImmediateDisplay();
	}

	@Override
	public int getAudioScore() {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "getAudioScore");
		}
		// The score comes only from the recorder.
		return getKtvRecordManager().getAudioScore();
	}

	@Override
	public void enableScore(boolean enable) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "enableScore: enable = " + enable);
		}
		getKtvRecordManager().enableScore(enable);
	}

	@Override
	public float getVolumnParameters() {

		// Reads the volume of the getInstance() player, the object used by flags 1 and 2. The
		// second player is not consulted.
		return getKtvNetPlayerManager().getVolume();
	}

	@Override
	public void setLyricArray(int flag, int[] lrcarr) {

		if (flag == 1) {
			// For flag 1, the array is passed to setEqualizerBands on the player. Other flags are
			// ignored.
			getKtvLocalPlayerManager().setEqualizerBands(lrcarr);
		}

	}

	@Override
	public void setEqualizer(int flag, int bandIndex, int gain, boolean actived) {
		// Flag 1 sets a band on the player with setEffectBand, and flag 3 passes the same three
		// values to the recorder's applyEffectParamsFlag.
		if (flag == 1) {
			getKtvLocalPlayerManager()
					.setEffectBand(bandIndex, gain, actived);
		} else if (flag == 3) {
			getKtvRecordManager().applyEffectParamsFlag(bandIndex, gain,
					actived);
		}
	}

	@Override
	public void destroyEffect() {
	}

	@Override
	public int getStreamStatus() {
		// Returns the int from getPlayDuration on the getInstance() player.
		return getKtvNetPlayerManager().getPlayDuration();
	}

	@Override
	public void setDataSourceWithRTMP(int id, String source, int samplerate,
			int channels) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "setDataSourceWithRTMP: " + source);
		}
		// The flag is stored before dispatch. Only flag 2 loads the stream, so flag 4 becomes the
		// current player without any source being set.
		setCurrentPlayer(id);
		if (id == 2) {
			getKtvNetPlayerManager().setDataSourceWithRtmp(source, samplerate,
					channels);
		}

	}

	@Override
	public void stopPlayWithRTMP(int id) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "stopPlayWithRTMP: " + id);
		}
		// Only flag 2 has an RTMP stream to stop.
		if (id == 2) {
			getKtvNetPlayerManager().stopRtmpPlay();
		}
	}

	@Override
	public long getRtmpAccompanyPts(int id) {
		// Defaults to 0. Flags 2 and 4 each report their own player's accompaniment pts.
		long pts = 0;
		if (id == 2) {
			pts = getKtvNetPlayerManager().getAccompanyPts();
		} else if (id == 4) {
			pts = getKtvNetPlayerManager2().getAccompanyPts();
		}
		return pts;
	}

	@Override
	public void startRTMPRecord(int flag, String url) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "startRTMPRecord: " + url);
		}
		// The flag is stored first. Only flag 3 starts recording to the given url.
		setCurrentPlayer(flag);
		if (flag == 3) {
			getKtvRecordManager().startKGRecord(url);
		}

	}

	@Override
	public void stopRTMPRecord(int flag) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "stopRTMPRecord: " + flag);
		}
		// Only flag 3 stops that recording.
		if (flag == 3) {
			getKtvRecordManager().stopKGRecord();
		}
	}

	@Override
	public void setAccompanyForRtmp(int flag, String songName, long offset,
			long duration) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "setAccompanyForRtmp() called with: which = ["
					+ flag + "], path = [" + songName + "], startMs = ["
					+ offset + "], endMs = [" + duration + "]");
		}
		// offset and duration are narrowed from long to int. A value within int range, such as
		// 90000, is kept unchanged. A value above Integer.MAX_VALUE (2147483647 ms, about 24.8
		// days) wraps to a different, often negative, int.
		if (flag == 3) {
			getKtvRecordManager().setAccompanyPath(songName, (int) offset, (int) duration);
		}
	}

	@Override
	public void sendMetaDataForRtmp(int flag, String jsonObject) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "sendMetaDataForRtmp() called with: which = ["
					+ flag + "], value = [" + jsonObject + "]");
		}
		if (flag == 3) {
			// The JSON text is passed on as a string, without being parsed here.
			getKtvRecordManager().sendMetaDataForRtmp(jsonObject);
		}
	}

	@Override
	public void setRecordVolumeForMixer(int flag, int recordVolumeForMixer) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "setRecordVolumeForMixer() called with: which = ["
					+ flag + "], volume = ["
					+ recordVolumeForMixer + "]");
		}
		// Only flag 3 receives the recorder's mixer volume.
		if (flag == 3) {
			getKtvRecordManager().setRecordVolumeForMixer(recordVolumeForMixer);
		}
	}

	@Override
	public void setPlayVolumeForMixer(int flag, int playVolumeForMixer) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "setPlayVolumeForMixer() called with: which = ["
					+ flag + "], volume = [" + playVolumeForMixer
					+ "]");
		}
		// Only flag 3 receives the play volume for the recorder's mixer.
		if (flag == 3) {
			getKtvRecordManager().setPlayVolumeForMixer(playVolumeForMixer);
		}
	}

	@Override
	public void setIsPlayLiveAccompany(int flag, boolean isPlayLiveAccompany) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG,
					"setIsPlayLiveAccompany() called with: which = [" + flag
							+ "], isTrue = ["
							+ isPlayLiveAccompany + "]");
		}

		// Flag 1 sets the value on both the local player and the recorder, so both hold the same
		// choice. isPlayLiveAccompany reads only the player.
		if (flag == 1) {
			getKtvLocalPlayerManager().setLiveAccompany(isPlayLiveAccompany);
			getKtvRecordManager().setIsPlayLiveAccompany(isPlayLiveAccompany);
		}
	}

	@Override
	public boolean isPlayLiveAccompany(int flag) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "isPlayLiveAccompany() called with: which = ["
					+ flag + "]");
		}
		if (flag == 1) {

			// Only flag 1 is asked; every other flag returns false.
			return getKtvLocalPlayerManager().isLiveAccompany();
		}
		return false;
	}

	@Override
	public void recorderBindPcmReceiver() {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "recorderBindPcmReceiver() called");
		}
		// Takes no flag and binds the recorder's PCM receiver.
		getKtvRecordManager().bindPcmReceiver();

	}

	@Override
	public void recorderUnbindPcmReceiver() {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "recorderUnbindPcmReceiver() called");
		}
		// Takes no flag and unbinds the recorder's PCM receiver.
		getKtvRecordManager().unbindPcmReceiver();
	}

	@Override
	public void writeZegoRecordData(ByteData byteData) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "writeZegoRecordData() called");
		}
		// ByteData is passed to the recorder's writeData with no flag check.
		getKtvRecordManager().writeData(byteData);
	}

	@Override
	public void setRecordByZEGO(int state, int what) {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "setRecordByZEGO() called " + state + ","+what);
		}
		// state and what are passed unchanged to the recorder.
		getKtvRecordManager().setRecordByZego(state,what);
	}

	@Override
	public int getTrueSingJudge() {
		if (DebugLog.enabled) {
			DebugLog.log(TAG, "getTrueSingJudge() called ");
		}
		// The judge value comes only from the recorder.
		return getKtvRecordManager().getSingJudge();
	}

}
