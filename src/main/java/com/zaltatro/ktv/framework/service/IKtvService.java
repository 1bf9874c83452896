/*
 * Declares the binder contract for the karaoke service: playback, recording, voice effects, live
 * scoring, merging of recorded takes, RTMP streaming, PCM input and conversion of a finished
 * recording with its effects. Most calls take the player id first, so one implementation drives
 * several players at once. Calls without an id, such as scoring, the pitch line and the conversion
 * setters, act on state shared by all players. Callers get an implementation from Stub.asInterface
 * and register listeners per player before starting playback or recording.
 */
package com.zaltatro.ktv.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.zaltatro.common.player.kugouplayer.RecordController;
import com.zaltatro.common.player.callback.IConvertListener;

import com.zaltatro.ktv.framework.common.entity.ByteData;
import com.zaltatro.ktv.framework.common.entity.KtvFileMediaProbeEntity;
import com.zaltatro.ktv.framework.common.entity.RecordParam;

/**
 * The binder interface of {@link KtvService}, reached through {@link KtvServiceUtil}. Each call
 * names the player it acts on (1 local player, 2 and 4 network players, 3 recorder).
 */
public interface IKtvService extends IInterface {
	boolean backgroundLoadDexSuccess() throws RemoteException;

	/**
	 * Listeners are kept per player id, so a listener set on one player is not told about events
	 * of another.
	 */
	void setOnCompletionListener(int playerId, CompletionListener listener) throws RemoteException;

	void setOnSeekCompletionListener(int playerId, OnSeekCompleteListener listener) throws RemoteException;

	void setOnErrorListener(int playerId, OnErrorListener listener) throws RemoteException;

	void setOnInfoListener(int playerId, OnInfoListener listener) throws RemoteException;

	void setOnPlayerInfo2Listener(int playerId, PlayerInfo2Listener listener) throws RemoteException;

	void setOnPreparedListener(int playerId, PreparedListener listener) throws RemoteException;

	void setOnStartRecordListener(int playerId, RecordStartListener listener) throws RemoteException;

	void setOnPlayerBufferListener(int playerId, PlayerBufferListener listener) throws RemoteException;

	void setOnPlayerStopListener(int playerId, PlayerStopListener listener) throws RemoteException;

	void setPlayControlProtocolListener(int playerId, AskStopListener listener) throws RemoteException;

	/**
	 * Durations and positions come back as long milliseconds.
	 */
	long getPlayDurationMs(int playerId) throws RemoteException;

	long getPlayPositionMs(int playerId) throws RemoteException;

	int getPlayStatus(int playerId) throws RemoteException;

	int getRecordStatus(int playerId) throws RemoteException;

	void pausePlay(int playerId) throws RemoteException;

	/**
	 * The target is an int of milliseconds, unlike the long positions above, so it cannot go past
	 * Integer.MAX_VALUE, about 24.8 days.
	 */
	void seekTo(int playerId, int msec) throws RemoteException;

	void setPlaySource(int playerId, String path) throws RemoteException;

	void setChorusPlaySource(int playerId, String path, RecordParam param) throws RemoteException;

	void setPlaySourceWithPosition(int playerId, String path, long position) throws RemoteException;

	/**
	 * A float volume for the player, beside the int volume of setPlayVolume below.
	 */
	void setPlayPlayerVolume(int playerId, float volume) throws RemoteException;

	void setPlayVolume(int playerId, int volume) throws RemoteException;

	void setRecordVolume(int playerId, int volume) throws RemoteException;

	void startPlay(int playerId) throws RemoteException;

	void startRecord(int playerId, String path, int format) throws RemoteException;

	void startRecordWithAccStartMs(int playerId, String accompanyPath, String path, int format, long startMs,
			long endMs) throws RemoteException;

	void startRecordWithChorus(int playerId, RecordParam param) throws RemoteException;

	void resumePartRecordWithAcc(int playerId, String accompanyPath, String path, int format, long startMs,
			long endMs) throws RemoteException;

	void pausePartRecord(int playerId, long duration) throws RemoteException;

	/**
	 * This takes no player id, so it applies to the whole service rather than to one player.
	 */
	void setRealPause(boolean realPause) throws RemoteException;

	void stopPlay(int playerId) throws RemoteException;

	void stopPlayPerformance(int playerId, boolean sync) throws RemoteException;

	void stopRecord(int playerId) throws RemoteException;

	/**
	 * This overload also gives the end position of the recording in milliseconds.
	 */
	void stopRecord(int playerId, long endMs) throws RemoteException;

	void resetRecord(int playerId) throws RemoteException;

	void pauseRecord(int playerId) throws RemoteException;

	void resumeRecord(int playerId) throws RemoteException;

	float getRecordVolumeRate(int playerId) throws RemoteException;

	float getPlayVolumeRate(int playerId) throws RemoteException;

	void setRecordVolumeRate(int playerId, float rateA, float rateB) throws RemoteException;

	void setVolumeRatio(int playerId, double ratio) throws RemoteException;

	void setVoiceMoveStep(int playerId, int step) throws RemoteException;

	int reverbPreset(int playerId, int preset) throws RemoteException;

	int setPitchSemiTones(int playerId, int semiTones) throws RemoteException;

	void askOtherStop(int playerId) throws RemoteException;

	void setCurrentPlayer(int playerId) throws RemoteException;

	int getCurrentPlayer() throws RemoteException;

	/**
	 * KtvPlaybackController sends 0 when ear return is off, 1 for the software one and 2 for the
	 * device's own.
	 */
	void setHeadsetMode(int playerId, int mode) throws RemoteException;

	int getAudioTrackCount(int playerId) throws RemoteException;

	/**
	 * KtvPlaybackController's smart singing switch passes its flag straight through here.
	 */
	void enableExtendAudioTrack(int playerId, boolean enable) throws RemoteException;

	boolean isExtendAudioTrackEnabled(int playerId) throws RemoteException;

	void setFunnySoundEffect(int playerId, int effect) throws RemoteException;

	void setEffectThird(int playerId, int cmd, int effect) throws RemoteException;

	/**
	 * This form names no output file; the overload below also takes one and is the one
	 * KtvPlaybackController.mergeRecordFiles reaches.
	 */
	void mergeMultiRecordFiles(int playerId, String recordFile, String accompanyPath, long startPos, long endPos,
			MergeProgressListener listener) throws RemoteException;

	void mergeMultiRecordFiles(int playerId, String recordFile, String accompanyPath, String outputFile,
			long startPos, long endPos, MergeProgressListener listener) throws RemoteException;

	void reMergeMultiRecordFiles(int playerId, String outputFile, long startPos, long endPos, long offset,
			boolean mergePoly) throws RemoteException;

	/**
	 * Stops a merge started by either mergeMultiRecordFiles call on the same player;
	 * KtvPlaybackController.cancelMerge ends here.
	 */
	void stopMergeMultiRecordFiles(int playerId) throws RemoteException;

	int getCurrentPlayerOwner() throws RemoteException;

	/**
	 * The pitch line is shared by all players; KtvPlaybackController only passes a non-null array.
	 */
	void initPitchLine(int[] pitches) throws RemoteException;

	/**
	 * KtvPlaybackController reads the pitch being sung now from this call.
	 */
	int immediatelyDisplay() throws RemoteException;

	int getAudioScore() throws RemoteException;

	/**
	 * KtvPlaybackController turns scoring on and off through here when its pitch display is
	 * switched.
	 */
	void enableScore(boolean enable) throws RemoteException;

	void setFadeInEnable(int playerId, boolean enable) throws RemoteException;

	void setLyricArray(int playerId, int[] lyrics) throws RemoteException;

	/**
	 * The gain is an int, so fractional gains must be rounded first; KtvEqualizerService uses
	 * Math.round, making 2.5 dB into 3.
	 */
	void setEqualizer(int playerId, int band, int gain, boolean enable) throws RemoteException;

	void recordMsgLog(String msg, boolean forceLog) throws RemoteException;

	KtvFileMediaProbeEntity isKtvOpusFile(String path) throws RemoteException;

	KtvFileMediaProbeEntity checkAudioFile(String path) throws RemoteException;

	/**
	 * KtvPlaybackController passes 1 here for the original singer's track and 0 for the
	 * accompaniment.
	 */
	void setPlayerTrackFlags(int playerId, int position) throws RemoteException;

	int getStreamStatus() throws RemoteException;

	/**
	 * Opens an RTMP source on the player with a minimum and a maximum buffer size;
	 * stopPlayWithRTMP ends it.
	 */
	void setDataSourceWithRTMP(int playerId, String url, int minBufferSize, int maxBufferSize) throws RemoteException;

	void stopPlayWithRTMP(int playerId) throws RemoteException;

	long getRtmpAccompanyPts(int playerId) throws RemoteException;

	void startRTMPRecord(int playerId, String url) throws RemoteException;

	void stopRTMPRecord(int playerId) throws RemoteException;

	void sendMetaDataForRtmp(int playerId, String json) throws RemoteException;

	void setIsPlayLiveAccompany(int playerId, boolean live) throws RemoteException;

	/**
	 * Pairs with recorderUnbindPcmReceiver below; each bind should be matched by an unbind.
	 */
	void recorderBindPcmReceiver() throws RemoteException;

	void recorderUnbindPcmReceiver() throws RemoteException;

	void writeZegoRecordData(ByteData data) throws RemoteException;

	/**
	 * Takes the channel count and sample rate as plain ints, with no player id.
	 */
	void setRecordByZEGO(int channelCount, int sampleRate) throws RemoteException;

	int getTrueSingJudge() throws RemoteException;

	// conversion of a recording with its effects (see AudioEffectService)

	void convertFile(String source, String output, String voice, boolean chorus, RecordController.RecordParam param) throws RemoteException;

	/**
	 * Runs the conversion set up by convertFile and the setters below, so those should come first.
	 */
	void startConvert() throws RemoteException;

	void stopConvert() throws RemoteException;

	/**
	 * Listeners are added and removed by the same object, so the one passed to
	 * removeConvertListener must be the one that was added.
	 */
	void addConvertListener(IConvertListener listener) throws RemoteException;

	void removeConvertListener(IConvertListener listener) throws RemoteException;

	/**
	 * From here on the setters carry no player id: they shape the conversion, not a live player.
	 */
	void setConvertEffectIds(int[] effectIds) throws RemoteException;

	void setWordRanges(int[] ranges, int count) throws RemoteException;

	void setConvertVolumeRate(float recordRate, float playRate) throws RemoteException;

	void setConvertVolRatio(double ratio) throws RemoteException;

	void setConvertVoiceChange(int voiceChange, boolean chorus) throws RemoteException;

	void setConvertAudioEffect(int effect) throws RemoteException;

	void setConvertAudioEffectLevels(int effect, int level, int timbre, int reverb, boolean chorus) throws RemoteException;

	void setChorusAudioEffect(int effect, int voiceChange) throws RemoteException;

	void setConvertEffectRay(int type, int reverb, int timbre, boolean chorus) throws RemoteException;

	void setConvertPlayVolume(int volume) throws RemoteException;

	void setConvertRecordVolume(int volume) throws RemoteException;

	void setConvertRenshenMove(int value) throws RemoteException;

	void setConvertAccTone(int value) throws RemoteException;

	void setConvertViperEffect(int effect, boolean enabled) throws RemoteException;

	void setConvertBalanceGains(double[] gains, boolean enabled, boolean chorus) throws RemoteException;

	/**
	 * The default and chorus effect states are read and reset apart, matching the chorus flag of
	 * the setters above.
	 */
	int getDefaultEffectStatus() throws RemoteException;

	int getChorusEffectStatus() throws RemoteException;

	String getAllAudioEffectParams() throws RemoteException;

	void resetDefaultEffect() throws RemoteException;

	void resetChorusEffect() throws RemoteException;

	void resetEffectParams() throws RemoteException;

	void resetEffectConfig() throws RemoteException;

	/**
	 * The service and the module run in one process, so the binder the service hands out is the
	 * implementation itself.
	 */
	abstract class Stub extends Binder implements IKtvService {
		/**
		 * The key that attachInterface registers and queryLocalInterface looks up; the two must
		 * match for asInterface to find the object.
		 */
		private static final String DESCRIPTOR = "com.zaltatro.ktv.framework.service.IKtvService";

		public Stub() {
			// Registers this object so that queryLocalInterface on its binder with DESCRIPTOR
			// returns it.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null rather than an exception.
		 */
		public static IKtvService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// The lookup only yields an object when the binder lives in this process and was
			// attached with the same descriptor.
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IKtvService) {
				return (IKtvService) local;
			}
			// Any other binder yields null, since no proxy is built here, so callers must check
			// for null before use.
			return null;
		}

		@Override
		public IBinder asBinder() {
			// The stub is its own binder, so asBinder and asInterface lead back to the same
			// object.
			return this;
		}
	}
}
