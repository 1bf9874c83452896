/*
 * An Android bound service that hosts the KTV players, the recorder and the file converter behind
 * one binder. onCreate builds a PlayersManager on the application context and registers it with
 * BackgroundServiceUtil, and onDestroy reverses both steps. The binder routes calls three ways:
 * player and recorder calls go to that manager, most with the caller's player id; conversion and
 * effect calls go to static AudioEffectService methods; and file checks are answered here by
 * probe. The players field is the state shared by the service and its binder, and it is set only
 * in onCreate.
 */
package com.zaltatro.ktv.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import com.zaltatro.common.player.callback.IConvertListener;
import com.zaltatro.common.player.kugouplayer.RecordController;

import com.zaltatro.ktv.framework.common.entity.ByteData;
import com.zaltatro.ktv.framework.common.entity.KtvFileMediaProbeEntity;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.module.PlayerServiceBase;

import java.io.File;

/**
 * Background service of the KTV players and the recorder. Its binder forwards every call to the
 * {@link PlayersManager}, which picks the player by id.
 */
public class KtvService extends Service {
	/**
	 * Set once in onCreate and never cleared, so it stays non-null through and after onDestroy;
	 * the binder reads it on every player call.
	 */
	private PlayerServiceBase players;
	/**
	 * Built once per service instance, so every onBind returns this same binder object.
	 */
	private final IKtvService.Stub binder = new ServiceBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		// Uses the application context rather than the service, so the manager does not hold the
		// Service instance itself.
		players = new PlayersManager(getApplicationContext());
		// Paired with attachPlayers(null) in onDestroy.
		BackgroundServiceUtil.attachPlayers(players);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY tells the system not to recreate the service after killing it unless
		// new start intents are pending; clients reach it by binding.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Detaches in the reverse order of onCreate: the registration is cleared before the
		// manager is released.
		BackgroundServiceUtil.attachPlayers(null);
		if (players != null) {
			try {
				// release declares RemoteException; it is caught and printed so super.onDestroy
				// still runs.
				players.release();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	/**
	 * A file counts as a KTV opus, and as usable, when it exists and holds data; parse data and imei
	 * stay empty. Its bit rate is its bits over its playing time, as the device's player reads it.
	 */
	static KtvFileMediaProbeEntity probe(String path) {
		// Filled before any file check, so even a null or unreadable path returns a complete
		// entity rather than null.
		KtvFileMediaProbeEntity result = new KtvFileMediaProbeEntity();
		result.setImei("");
		result.setFileParseData(new int[2]);
		File file = path == null ? null : new File(path);
		// A null path, a directory, a missing file or a zero-byte file all give false here; the
		// media check below runs either way.
		result.setKtvOpus(file != null && file.isFile() && file.length() > 0);
		// A fresh MediaPlayer per call, used only to read the duration; nothing is played.
		android.media.MediaPlayer reader = new android.media.MediaPlayer();
		try {
			reader.setDataSource(path);
			reader.prepare();
			// File bytes times 8 give bits, and dividing by a duration in milliseconds then
			// multiplying by 1000 gives bits per second. Example: 4,000,000 bytes over 200,000 ms
			// gives 4,000,000 × 8000 / 200,000 = 160,000. A duration of zero or less yields 0
			// instead of dividing by zero.
			result.setmBitrate(reader.getDuration() > 0 ? (int) (file.length() * 8000 / reader.getDuration()) : 0);
		} catch (Exception e) {
			// not a file the player reads: no bit rate
		} finally {
			// Runs on success and on every exception, so each probe frees its MediaPlayer.
			reader.release();
		}
		return result;
	}

	/**
	 * Inner class so each method reads the enclosing service's players field at call time.
	 */
	private class ServiceBinder extends IKtvService.Stub {
		@Override
		public boolean backgroundLoadDexSuccess() {
			// Reports only whether onCreate has built the manager; it stays true after onDestroy
			// because the field is never cleared.
			return players != null;
		}

		@Override
		public void setOnCompletionListener(int playerId, CompletionListener listener) throws RemoteException {
			players.setOnCompletionListener(playerId, listener);
		}

		@Override
		public void setOnSeekCompletionListener(int playerId, OnSeekCompleteListener listener) throws RemoteException {
			players.setOnSeekCompletionListener(playerId, listener);
		}

		@Override
		public void setOnErrorListener(int playerId, OnErrorListener listener) throws RemoteException {
			players.setOnErrorListener(playerId, listener);
		}

		@Override
		public void setOnInfoListener(int playerId, OnInfoListener listener) throws RemoteException {
			// The info listener is also stored in BackgroundServiceUtil under the same player id
			// before the manager gets it; this is the only listener setter that does both.
			BackgroundServiceUtil.rememberInfoListener(playerId, listener);
			players.setOnInfoListener(playerId, listener);
		}

		@Override
		public void setOnPlayerInfo2Listener(int playerId, PlayerInfo2Listener listener) throws RemoteException {
			players.setOnPlayerInfo2Listener(playerId, listener);
		}

		@Override
		public void setOnPreparedListener(int playerId, PreparedListener listener) throws RemoteException {
			players.setOnPreparedListener(playerId, listener);
		}

		@Override
		public void setOnStartRecordListener(int playerId, RecordStartListener listener) throws RemoteException {
			players.setOnStartRecordListener(playerId, listener);
		}

		@Override
		public void setOnPlayerBufferListener(int playerId, PlayerBufferListener listener) throws RemoteException {
			players.setOnPlayerBufferListener(playerId, listener);
		}

		@Override
		public void setOnPlayerStopListener(int playerId, PlayerStopListener listener) throws RemoteException {
			players.setOnPlayerStopListener(playerId, listener);
		}

		@Override
		public void setPlayControlProtocolListener(int playerId, AskStopListener listener) throws RemoteException {
			// Binder name and manager name differ: the ask-stop listener goes to
			// setPlayControlProtocol.
			players.setPlayControlProtocol(playerId, listener);
		}

		@Override
		public long getPlayDurationMs(int playerId) throws RemoteException {
			return players.getPlayDurationMs(playerId);
		}

		@Override
		public long getPlayPositionMs(int playerId) throws RemoteException {
			return players.getPlayPositionMs(playerId);
		}

		@Override
		public int getPlayStatus(int playerId) throws RemoteException {
			return players.getPlayStatus(playerId);
		}

		@Override
		public int getRecordStatus(int playerId) throws RemoteException {
			return players.getRecordStatus(playerId);
		}

		@Override
		public void pausePlay(int playerId) throws RemoteException {
			players.pausePlay(playerId);
		}

		@Override
		public void seekTo(int playerId, int msec) throws RemoteException {
			players.seekTo(playerId, msec);
		}

		@Override
		public void setPlaySource(int playerId, String path) throws RemoteException {
			players.setPlaySource(playerId, path);
		}

		@Override
		public void setChorusPlaySource(int playerId, String path, RecordParam param) throws RemoteException {
			players.setChorusPlaySource(playerId, path, param);
		}

		@Override
		public void setPlaySourceWithPosition(int playerId, String path, long position) throws RemoteException {
			players.setPlaySourceWithPosition(playerId, path, position);
		}

		@Override
		public void setPlayPlayerVolume(int playerId, float volume) throws RemoteException {
			players.setPlayPlayerVolume(playerId, volume);
		}

		@Override
		public void setPlayVolume(int playerId, int volume) throws RemoteException {
			players.setPlayVolume(playerId, volume);
		}

		@Override
		public void setRecordVolume(int playerId, int volume) throws RemoteException {
			players.setRecordVolume(playerId, volume);
		}

		@Override
		public void startPlay(int playerId) throws RemoteException {
			players.startPlay(playerId);
		}

		@Override
		public void startRecord(int playerId, String path, int format) throws RemoteException {
			players.startRecord(playerId, path, format);
		}

		@Override
		public void startRecordWithAccStartMs(int playerId, String accompanyPath, String path, int format,
				long startMs, long endMs) throws RemoteException {
			// Argument order is kept as received: accompaniment path first, then the output path.
			players.startRecordWithAcc(playerId, accompanyPath, path, format, startMs, endMs);
		}

		@Override
		public void startRecordWithChorus(int playerId, RecordParam param) throws RemoteException {
			// Chorus recording uses the startRecord overload that takes a RecordParam instead of a
			// path and format.
			players.startRecord(playerId, param);
		}

		@Override
		public void resumePartRecordWithAcc(int playerId, String path, String accompanyPath, int format,
				long startMs, long endMs) throws RemoteException {
			// This binder method receives path before accompanyPath, while the manager takes
			// accompanyPath first, so the two strings are passed in swapped positions.
			players.resumePartRecordWithAcc(playerId, accompanyPath, path, format, startMs, endMs);
		}

		@Override
		public void pausePartRecord(int playerId, long duration) throws RemoteException {
			players.pausePartRecord(playerId, duration);
		}

		@Override
		public void setRealPause(boolean realPause) throws RemoteException {
			// Takes no player id; the flag is set once on the manager as a whole.
			players.setRealPause(realPause);
		}

		@Override
		public void stopPlay(int playerId) throws RemoteException {
			players.stopPlay(playerId);
		}

		@Override
		public void stopPlayPerformance(int playerId, boolean sync) throws RemoteException {
			players.stopPlayPerformance(playerId, sync);
		}

		@Override
		public void stopRecord(int playerId) throws RemoteException {
			players.stopRecord(playerId);
		}

		@Override
		public void stopRecord(int playerId, long endMs) throws RemoteException {
			players.stopRecord(playerId, endMs);
		}

		@Override
		public void resetRecord(int playerId) throws RemoteException {
			players.resetRecord(playerId);
		}

		@Override
		public void pauseRecord(int playerId) throws RemoteException {
			players.pauseRecord(playerId);
		}

		@Override
		public void resumeRecord(int playerId) throws RemoteException {
			players.resumeRecord(playerId);
		}

		@Override
		public float getRecordVolumeRate(int playerId) throws RemoteException {
			return players.getRecordVolumeRate(playerId);
		}

		@Override
		public float getPlayVolumeRate(int playerId) throws RemoteException {
			return players.getPlayVolumeRate(playerId);
		}

		@Override
		public void setRecordVolumeRate(int playerId, float rateA, float rateB) throws RemoteException {
			players.setRecordVolumeRate(playerId, rateA, rateB);
		}

		@Override
		public void setVolumeRatio(int playerId, double ratio) throws RemoteException {
			players.setVolumeRatio(playerId, ratio);
		}

		@Override
		public void setVoiceMoveStep(int playerId, int step) throws RemoteException {
			players.setVoiceMoveStep(playerId, step);
		}

		@Override
		public int reverbPreset(int playerId, int preset) throws RemoteException {
			// The manager's int result is returned to the caller unchanged, as with
			// setPitchSemiTones below.
			return players.reverbPreset(playerId, preset);
		}

		@Override
		public int setPitchSemiTones(int playerId, int semiTones) throws RemoteException {
			return players.setPitchSemiTones(playerId, semiTones);
		}

		@Override
		public void askOtherStop(int playerId) throws RemoteException {
			players.askOtherStop(playerId);
		}

		@Override
		public void setCurrentPlayer(int playerId) throws RemoteException {
			players.setCurrentPlayer(playerId);
		}

		@Override
		public int getCurrentPlayer() throws RemoteException {
			return players.getCurrentPlayer();
		}

		@Override
		public void setHeadsetMode(int playerId, int mode) throws RemoteException {
			players.setHeadsetMode(playerId, mode);
		}

		@Override
		public int getAudioTrackCount(int playerId) throws RemoteException {
			return players.getAudioTrackCount(playerId);
		}

		@Override
		public void enableExtendAudioTrack(int playerId, boolean enable) throws RemoteException {
			players.enableExtendAudioTrack(playerId, enable);
		}

		@Override
		public boolean isExtendAudioTrackEnabled(int playerId) throws RemoteException {
			return players.isExtendAudioTrackEnabled(playerId);
		}

		@Override
		public void setFunnySoundEffect(int playerId, int effect) throws RemoteException {
			players.setFunnySoundEffect(playerId, effect);
		}

		@Override
		public void setEffectThird(int playerId, int cmd, int effect) throws RemoteException {
			// Forwards to the manager's setEffect_third with cmd and effect in the same order.
			players.setEffect_third(playerId, cmd, effect);
		}

		@Override
		public void mergeMultiRecordFiles(int playerId, String recordFile, String accompanyPath, long startPos,
				long endPos, MergeProgressListener listener) throws RemoteException {
			players.mergeMultiRecordFiles(playerId, recordFile, accompanyPath, startPos, endPos, listener);
		}

		@Override
		public void mergeMultiRecordFiles(int playerId, String recordFile, String accompanyPath, String outputFile,
				long startPos, long endPos, MergeProgressListener listener) throws RemoteException {
			// This overload adds an explicit output file; the other form lets the manager choose
			// where the merge is written.
			players.mergeMultiRecordFiles(playerId, recordFile, accompanyPath, outputFile, startPos, endPos,
					listener);
		}

		@Override
		public void reMergeMultiRecordFiles(int playerId, String outputFile, long startPos, long endPos,
				long offset, boolean mergePoly) throws RemoteException {
			// Re-runs a merge into outputFile with an offset; it takes no progress listener,
			// unlike the two merge calls above.
			players.reMergeMultiRecordFiles(playerId, outputFile, startPos, endPos, offset, mergePoly);
		}

		@Override
		public void stopMergeMultiRecordFiles(int playerId) throws RemoteException {
			players.stopMergeMultiRecordFiles(playerId);
		}

		@Override
		public int getCurrentPlayerOwner() throws RemoteException {
			// Returns the same value as getCurrentPlayer; both binder names read the manager's
			// current player.
			return players.getCurrentPlayer();
		}

		@Override
		public void initPitchLine(int[] pitches) throws RemoteException {
			// Pitch line, display and score calls take no player id and go to the manager as a
			// whole.
			players.initPitchLine(pitches);
		}

		@Override
		public int immediatelyDisplay() throws RemoteException {
			return players.immediatelyDisplay();
		}

		@Override
		public int getAudioScore() throws RemoteException {
			return players.getAudioScore();
		}

		@Override
		public void enableScore(boolean enable) throws RemoteException {
			players.enableScore(enable);
		}

		@Override
		public void setFadeInEnable(int playerId, boolean enable) throws RemoteException {
			players.setFadeInEnable(playerId, enable);
		}

		@Override
		public void setLyricArray(int playerId, int[] lyrics) throws RemoteException {
			players.setLyricArray(playerId, lyrics);
		}

		@Override
		public void setEqualizer(int playerId, int band, int gain, boolean enable) throws RemoteException {
			players.setEqualizer(playerId, band, gain, enable);
		}

		@Override
		public void recordMsgLog(String msg, boolean forceLog) {
			// Writes straight to KtvLog and declares no RemoteException; it does not touch the
			// players.
			KtvLog.write(msg, forceLog);
		}

		@Override
		public KtvFileMediaProbeEntity isKtvOpusFile(String path) {
			// Both this and checkAudioFile return the same probe result, so a caller gets
			// identical answers from either name.
			return probe(path);
		}

		@Override
		public KtvFileMediaProbeEntity checkAudioFile(String path) {
			return probe(path);
		}

		/**
		 * The player keeps playing from the new offset.
		 */
		@Override
		public void setPlayerTrackFlags(int playerId, int position) throws RemoteException {
			// The binder name suggests flags, but the position is handed to retryPlayCurrentSong
			// as the offset to replay from.
			players.retryPlayCurrentSong(playerId, position);
		}

		@Override
		public int getStreamStatus() throws RemoteException {
			return players.getStreamStatus();
		}

		@Override
		public void setDataSourceWithRTMP(int playerId, String url, int minBufferSize, int maxBufferSize)
				throws RemoteException {
			// Buffer sizes pass through as received; no range check is made here.
			players.setDataSourceWithRTMP(playerId, url, minBufferSize, maxBufferSize);
		}

		@Override
		public void stopPlayWithRTMP(int playerId) throws RemoteException {
			players.stopPlayWithRTMP(playerId);
		}

		@Override
		public long getRtmpAccompanyPts(int playerId) throws RemoteException {
			return players.getRtmpAccompanyPts(playerId);
		}

		@Override
		public void startRTMPRecord(int playerId, String url) throws RemoteException {
			players.startRTMPRecord(playerId, url);
		}

		@Override
		public void stopRTMPRecord(int playerId) throws RemoteException {
			players.stopRTMPRecord(playerId);
		}

		@Override
		public void sendMetaDataForRtmp(int playerId, String json) throws RemoteException {
			players.sendMetaDataForRtmp(playerId, json);
		}

		@Override
		public void setIsPlayLiveAccompany(int playerId, boolean live) throws RemoteException {
			players.setIsPlayLiveAccompany(playerId, live);
		}

		@Override
		public void recorderBindPcmReceiver() throws RemoteException {
			// Binding and unbinding the PCM receiver take no player id; they act on the manager's
			// recorder.
			players.recorderBindPcmReceiver();
		}

		@Override
		public void recorderUnbindPcmReceiver() throws RemoteException {
			players.recorderUnbindPcmReceiver();
		}

		@Override
		public void writeZegoRecordData(ByteData data) throws RemoteException {
			// Record data arrives wrapped in ByteData and is forwarded whole.
			players.writeZegoRecordData(data);
		}

		@Override
		public void setRecordByZEGO(int channelCount, int sampleRate) throws RemoteException {
			players.setRecordByZEGO(channelCount, sampleRate);
		}

		@Override
		public int getTrueSingJudge() throws RemoteException {
			return players.getTrueSingJudge();
		}

		@Override
		public void convertFile(String source, String output, String voice, boolean chorus, RecordController.RecordParam param) throws RemoteException {
			// From here to the end, calls go to static AudioEffectService methods, not to the
			// players, so they take no player id and do not read the players field.
			AudioEffectService.convertFile(source, output, voice, chorus, param);
		}

		@Override
		public void startConvert() throws RemoteException {
			AudioEffectService.startConvert();
		}

		@Override
		public void stopConvert() throws RemoteException {
			AudioEffectService.stopConvert();
		}

		@Override
		public void addConvertListener(IConvertListener listener) throws RemoteException {
			AudioEffectService.addConvertListener(listener);
		}

		@Override
		public void removeConvertListener(IConvertListener listener) throws RemoteException {
			AudioEffectService.removeConvertListener(listener);
		}

		@Override
		public void setConvertEffectIds(int[] effectIds) throws RemoteException {
			// The binder's effect id array is passed as is to setEffectIds.
			AudioEffectService.setEffectIds(effectIds);
		}

		@Override
		public void setWordRanges(int[] ranges, int count) throws RemoteException {
			// count is forwarded with the array; this method does not check it against the array
			// length.
			AudioEffectService.setWordRanges(ranges, count);
		}

		@Override
		public void setConvertVolumeRate(float recordRate, float playRate) throws RemoteException {
			// Record rate first, then play rate, in the same order AudioEffectService takes them.
			AudioEffectService.setVolumeRates(recordRate, playRate);
		}

		@Override
		public void setConvertVolRatio(double ratio) throws RemoteException {
			// The volume ratio reaches AudioEffectService under the name setChorusRatio.
			AudioEffectService.setChorusRatio(ratio);
		}

		@Override
		public void setConvertVoiceChange(int voiceChange, boolean chorus) throws RemoteException {
			AudioEffectService.setVoiceChange(voiceChange, chorus);
		}

		@Override
		public void setConvertAudioEffect(int effect) throws RemoteException {
			// One-argument setAudioEffect; the next two binder methods use its five- and
			// two-argument overloads.
			AudioEffectService.setAudioEffect(effect);
		}

		@Override
		public void setConvertAudioEffectLevels(int effect, int level, int timbre, int reverb, boolean chorus) throws RemoteException {
			// Five-argument overload: effect, level, timbre, reverb and the chorus flag, in that
			// order.
			AudioEffectService.setAudioEffect(effect, level, timbre, reverb, chorus);
		}

		@Override
		public void setChorusAudioEffect(int effect, int voiceChange) throws RemoteException {
			// Two-argument overload pairing an effect with a voice change.
			AudioEffectService.setAudioEffect(effect, voiceChange);
		}

		@Override
		public void setConvertEffectRay(int type, int reverb, int timbre, boolean chorus) throws RemoteException {
			// Forwards to setEffectParams; note the order here is type, reverb, timbre, chorus,
			// while the five-argument setAudioEffect above takes timbre before reverb.
			AudioEffectService.setEffectParams(type, reverb, timbre, chorus);
		}

		@Override
		public void setConvertPlayVolume(int volume) throws RemoteException {
			AudioEffectService.setPlayVolume(volume);
		}

		@Override
		public void setConvertRecordVolume(int volume) throws RemoteException {
			AudioEffectService.setRecordVolume(volume);
		}

		@Override
		public void setConvertRenshenMove(int value) throws RemoteException {
			AudioEffectService.setRenshenMove(value);
		}

		@Override
		public void setConvertAccTone(int value) throws RemoteException {
			AudioEffectService.setAccTone(value);
		}

		@Override
		public void setConvertViperEffect(int effect, boolean enabled) throws RemoteException {
			AudioEffectService.setViperEffect(effect, enabled);
		}

		@Override
		public void setConvertBalanceGains(double[] gains, boolean enabled, boolean chorus) throws RemoteException {
			// Balance gains reach AudioEffectService as equalizer bands, with the enabled and
			// chorus flags unchanged.
			AudioEffectService.setEqualizerBands(gains, enabled, chorus);
		}

		@Override
		public int getDefaultEffectStatus() throws RemoteException {
			// Default and chorus effect status are read separately, matching the separate resets
			// below.
			return AudioEffectService.getDefaultEffectStatus();
		}

		@Override
		public int getChorusEffectStatus() throws RemoteException {
			return AudioEffectService.getChorusEffectStatus();
		}

		@Override
		public String getAllAudioEffectParams() throws RemoteException {
			// The binder's name says all parameters; the string comes from getAudioEffectParams as
			// returned.
			return AudioEffectService.getAudioEffectParams();
		}

		@Override
		public void resetDefaultEffect() throws RemoteException {
			// Resets only the default effect; resetChorusEffect below handles the chorus one.
			AudioEffectService.resetDefaultEffect();
		}

		@Override
		public void resetChorusEffect() throws RemoteException {
			AudioEffectService.resetChorusEffect();
		}

		@Override
		public void resetEffectParams() throws RemoteException {
			// resetEffectParams and resetEffectConfig are separate AudioEffectService calls; one
			// does not invoke the other here.
			AudioEffectService.resetEffectParams();
		}

		@Override
		public void resetEffectConfig() throws RemoteException {
			AudioEffectService.resetEffectConfig();
		}
	}
}
