/*
 * Declares the player calls the host is handed. com.zaltatro.ktv.player.PlayerServiceBase, an
 * abstract class with this same simple name, implements it, so an import must pick the package it
 * means. Every method declares RemoteException, so each caller must catch it or pass it on. Most
 * methods take a player number first, though some take flag, type or id instead, and a few take no
 * player at all.
 */
package com.zaltatro.ktv.module;

import android.os.RemoteException;

import com.zaltatro.ktv.framework.common.entity.ByteData;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.service.*;

/**
 * The module's player service as the host app sees it: every call names the player it acts on
 * (1 local player, 2 and 4 network players, 3 recorder).
 */
public interface PlayerServiceBase {
	/**
	 * Paired with setCurrentPlayer; the interface does not say whether the calls that name a
	 * player use the current one.
	 */
	int getCurrentPlayer() throws RemoteException;

	void setCurrentPlayer(int which) throws RemoteException;

	/**
	 * Each listener setter binds one listener to one player. The first int is named flag in some
	 * setters and which in others; the interface gives both the same type and place.
	 */
	void setOnCompletionListener(int flag, CompletionListener l) throws RemoteException;

	void setOnSeekCompletionListener(int flag, OnSeekCompleteListener listener) throws RemoteException;

	void setOnMergeCompletionListener(int which, MergeCompletionListener l) throws RemoteException;

	void setOnErrorListener(int flag, OnErrorListener l) throws RemoteException;

	void setOnInfoListener(int which, OnInfoListener l) throws RemoteException;

	void setOnPlayerInfo2Listener(int which, PlayerInfo2Listener l) throws RemoteException;

	void setOnPreparedListener(int which, PreparedListener l) throws RemoteException;

	void setOnStartRecordListener(int which, RecordStartListener l) throws RemoteException;

	void setOnPlayerBufferListener(int which, PlayerBufferListener bl) throws RemoteException;

	void setOnPlayerStopListener(int which, PlayerStopListener stl) throws RemoteException;

	void setOnBufferingStartListener(int which, OnStartListener ls) throws RemoteException;

	void setOnBufferingEndListener(int which, OnSeekListener end) throws RemoteException;

	/**
	 * Duration and position are long milliseconds, but seekTo below takes its target as an int, so
	 * a position read here must fit in an int before it is sought.
	 */
	long getPlayDurationMs(int which) throws RemoteException;

	long getPlayPositionMs(int which) throws RemoteException;

	int getPlayStatus(int which) throws RemoteException;

	boolean isNetPlay(int which) throws RemoteException;

	int getRecordPitch(int which) throws RemoteException;

	int getAudioTrackCount(int which) throws RemoteException;

	void enableExtendAudioTrack(int which, boolean enable) throws RemoteException;

	boolean isExtendAudioTrackEnabled(int which) throws RemoteException;

	int getRecordStatus(int which) throws RemoteException;

	int getVideoHeight(int which) throws RemoteException;

	int getVideoWidth(int which) throws RemoteException;

	void pausePlay(int which) throws RemoteException;

	void release() throws RemoteException;

	void render(int which) throws RemoteException;

	void seekTo(int which, int msec) throws RemoteException;

	void sendCommand(int which, int command) throws RemoteException;

	void setArea(int which, int x, int y, int height, int width) throws RemoteException;

	/**
	 * The WithPosition forms below add skipMs, a long, to the plain source setters, and the chorus
	 * forms also take a RecordParam.
	 */
	void setPlaySource(int which, String fileSource) throws RemoteException;

	void setChorusPlaySource(int which, String urls, RecordParam param) throws RemoteException;

	void setPlaySourceWithPosition(int which, String fileSource, long skipMs) throws RemoteException;

	void setChorusPlaySourceWithPosition(int which, String fileSource, long skipMs, RecordParam recordparam) throws RemoteException;

	void setComment(int which, String comment) throws RemoteException;

	/**
	 * The two volume setters have different types: setPlayPlayerVolume takes a float and
	 * setPlayVolume an int, and the interface fixes no range for either.
	 */
	void setPlayPlayerVolume(int which, float volume) throws RemoteException;

	void setPlayVolume(int which, int playVolume) throws RemoteException;

	void setRecordVolume(int which, int recordVolume) throws RemoteException;

	void startPlay(int which) throws RemoteException;

	/**
	 * startRecord is overloaded. This form takes the player and a RecordParam; the next takes
	 * type, an audio string and an int date. The argument types of a call choose the form.
	 */
	void startRecord(int which, RecordParam recordparam) throws RemoteException;

	void startRecord(int type, String audio, int date) throws RemoteException;

	void startRecordWithAcc(int type, String accompanyPath, String audio, int date) throws RemoteException;

	void startRecordWithAcc(int type, String accompanyPath, String audio, int date, long skipMs, long startRecTime) throws RemoteException;

	void setRecordOption(int which, int recordMode) throws RemoteException;

	void resumePartRecordWithAcc(int which, String accompanyPath, String audio, int date, long skipMs, long startRecTime) throws RemoteException;

	void resumePartRecordWithRecordParam(int which, RecordParam param) throws RemoteException;

	void skipPrelude(int which, long skipMs, boolean isAccorRecord) throws RemoteException;

	void stopPlay(int which) throws RemoteException;

	void stopPlayPerformance(int which, boolean useAsync) throws RemoteException;

	void stopRecord(int which) throws RemoteException;

	/**
	 * stopRecord(int, long), pausePartRecord and resetRecord name their recorder by type, as the
	 * second startRecord form does; the first two also take a position.
	 */
	void stopRecord(int type, long pos) throws RemoteException;

	void pausePartRecord(int type, long pos) throws RemoteException;

	void setRealPause(boolean pause) throws RemoteException;

	void resetRecord(int type) throws RemoteException;

	void pauseRecord(int which) throws RemoteException;

	void resumeRecord(int which) throws RemoteException;

	float getRecordVolumeRate(int which) throws RemoteException;

	float getPlayVolumeRate(int which) throws RemoteException;

	/**
	 * This sets both rates in one call, while getRecordVolumeRate and getPlayVolumeRate read them
	 * one at a time.
	 */
	void setRecordVolumeRate(int which, float recordRate, float playRate) throws RemoteException;

	/**
	 * The volume ratio is a double, unlike the float rates above.
	 */
	double getVolumeRatio(int which) throws RemoteException;

	void setVolumeRatio(int which, double ratio) throws RemoteException;

	void setVoiceMoveStep(int flag, int moveStep) throws RemoteException;

	/**
	 * The effect calls such as reverbPreset, setArticulation and setPitchSemiTones answer an int
	 * whose meaning this interface does not fix. reverbPreset and setArticulation each have a
	 * _third form that takes the same parameters.
	 */
	int reverbPreset(int which, int presetReverbValue) throws RemoteException;

	int reverbPreset_third(int which, int presetReverbValue) throws RemoteException;

	int setArticulation(int which) throws RemoteException;

	int setArticulation_third(int which) throws RemoteException;

	int setPitchSemiTones(int which, int newPitch) throws RemoteException;

	void setPlayControlProtocol(int which, AskStopListener al) throws RemoteException;

	void askOtherStop(int which) throws RemoteException;

	int getNetPlayDownloadProcess(int which) throws RemoteException;

	void retryPlayCurrentSong(int which, int position) throws RemoteException;

	void setFadeInEnable(int which, boolean fadeInEnable) throws RemoteException;

	void setHeadsetMode(int which, int headsetMode) throws RemoteException;

	void setFunnySoundEffect(int which, int type) throws RemoteException;

	void setEffect_third(int which, int type, int param) throws RemoteException;

	/**
	 * There are two mergeMultiRecordFiles forms; the second adds sourcefilepath between
	 * acompanyPath and skipMs, and both report progress to mergeCallback.
	 */
	void mergeMultiRecordFiles(int which, String outfilePath, String acompanyPath, long skipMs, long lastPosition, MergeProgressListener mergeCallback) throws RemoteException;

	void mergeMultiRecordFiles(int which, String outfilePath, String acompanyPath, String sourcefilepath, long skipMs, long lastPosition, MergeProgressListener mergeCallback) throws RemoteException;

	void reMergeMultiRecordFiles(int which, String sourcefilepath, long startMs, long endMs, long callStart, boolean isSyn) throws RemoteException;

	void stopMergeMultiRecordFiles(int which) throws RemoteException;

	void setFunnySoundEffect_third(int which, int type) throws RemoteException;

	/**
	 * This call and the next several take no player number, unlike most of the interface.
	 */
	void initPitchLine(int[] data) throws RemoteException;

	int immediatelyDisplay() throws RemoteException;

	int getAudioScore() throws RemoteException;

	void enableScore(boolean enable) throws RemoteException;

	float getVolumnParameters() throws RemoteException;

	void setLyricArray(int flag, int[] lrcarr) throws RemoteException;

	void setEqualizer(int flag, int bandIndex, int gain, boolean actived) throws RemoteException;

	void destroyEffect() throws RemoteException;

	int getStreamStatus() throws RemoteException;

	/**
	 * The RTMP calls name their player as id or flag rather than which, with the same int type.
	 */
	void setDataSourceWithRTMP(int id, String source, int samplerate, int channels) throws RemoteException;

	void stopPlayWithRTMP(int id) throws RemoteException;

	long getRtmpAccompanyPts(int id) throws RemoteException;

	void startRTMPRecord(int flag, String url) throws RemoteException;

	void stopRTMPRecord(int flag) throws RemoteException;

	void setAccompanyForRtmp(int flag, String songName, long offset, long duration) throws RemoteException;

	void sendMetaDataForRtmp(int flag, String jsonObject) throws RemoteException;

	void setRecordVolumeForMixer(int flag, int recordVolumeForMixer) throws RemoteException;

	void setPlayVolumeForMixer(int flag, int playVolumeForMixer) throws RemoteException;

	void setIsPlayLiveAccompany(int flag, boolean isPlayLiveAccompany) throws RemoteException;

	boolean isPlayLiveAccompany(int flag) throws RemoteException;

	/**
	 * recorderBindPcmReceiver and recorderUnbindPcmReceiver are separate calls with no arguments,
	 * so callers pair them themselves.
	 */
	void recorderBindPcmReceiver() throws RemoteException;

	void recorderUnbindPcmReceiver() throws RemoteException;

	void writeZegoRecordData(ByteData byteData) throws RemoteException;

	void setRecordByZEGO(int state, int what) throws RemoteException;

	/**
	 * This takes no player number, and the interface does not fix the meaning of the int it
	 * returns.
	 */
	int getTrueSingJudge() throws RemoteException;
}
