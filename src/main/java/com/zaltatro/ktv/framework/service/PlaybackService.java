package com.zaltatro.ktv.framework.service;

import com.zaltatro.ktv.framework.common.entity.RecordParam;

/**
 * The recording pages' player: the accompaniment player and recorder behind handle 3 (see
 * {@link PlayersManager}), with the listener and control names those pages use. Settings the
 * service binder does not carry are kept as engine settings (see
 * {@link BackgroundServiceUtil#getEngineSetting}).
 */
public class PlaybackService extends KtvServiceFacade {
	private static volatile PlaybackService instance;

	private PlaybackService() {
	}

	public static PlaybackService getInstance() {
		if (instance == null) {
			synchronized (PlaybackService.class) {
				if (instance == null) {
					instance = new PlaybackService();
				}
			}
		}
		return instance;
	}

	@Override
	protected int getPlayerHandle() {
		return 3;
	}

	// ---- listeners ----

	public void setOnCompletionListener(CompletionListener listener) {
		KtvServiceUtil.setOnCompletionListener(getPlayerHandle(), listener);
	}

	public void setCompletionListener(CompletionListener listener) {
		setOnCompletionListener(listener);
	}

	public void addCompletionListener(CompletionListener listener) {
		setOnCompletionListener(listener);
	}

	public void setErrorListener(OnErrorListener listener) {
		KtvServiceUtil.setOnErrorListener(getPlayerHandle(), listener);
	}

	public void addErrorListener(OnErrorListener listener) {
		setErrorListener(listener);
	}

	public void setInfoListener(OnInfoListener listener) {
		KtvServiceUtil.setOnInfoListener(getPlayerHandle(), listener);
	}

	public void addInfoListener(OnInfoListener listener) {
		setInfoListener(listener);
	}

	public void setOnInfoDataListener(PlayerInfo2Listener listener) {
		KtvServiceUtil.setOnPlayerInfo2Listener(getPlayerHandle(), listener);
	}

	public void setOnPreparedListener(PreparedListener listener) {
		KtvServiceUtil.setOnPreparedListener(getPlayerHandle(), listener);
	}

	public void setPreparedListener(PreparedListener listener) {
		setOnPreparedListener(listener);
	}

	public void addPreparedListener(PreparedListener listener) {
		setOnPreparedListener(listener);
	}

	public void setStartRecordListener(RecordStartListener listener) {
		KtvServiceUtil.setOnStartRecordListener(getPlayerHandle(), listener);
	}

	public void addStartRecordListener(RecordStartListener listener) {
		setStartRecordListener(listener);
	}

	public void setPlayControlListener(AskStopListener listener) {
		KtvServiceUtil.setPlayControlProtocolListener(getPlayerHandle(), listener);
	}

	public void addPlayControlListener(AskStopListener listener) {
		setPlayControlListener(listener);
	}

	public void setAccompanimentCallback(PlayerBufferListener listener) {
		KtvServiceUtil.setOnPlayerBufferListener(getPlayerHandle(), listener);
	}

	/**
	 * Receives the singing score as the engine reports it.
	 */
	public void setScoreListener(Object listener) {
		BackgroundServiceUtil.putEngineSetting(getPlayerHandle(), "scoreListener", listener);
	}

	public void clearListeners() {
		setOnCompletionListener(null);
		setErrorListener(null);
		setInfoListener(null);
		setOnInfoDataListener(null);
		setOnPreparedListener(null);
		setStartRecordListener(null);
		setPlayControlListener(null);
		setAccompanimentCallback(null);
	}

	// ---- state ----

	public int getPlayState() {
		return getPlayStatus();
	}

	public int getPlayerState() {
		return getPlayStatus();
	}

	public int getState() {
		return getPlayStatus();
	}

	public int getStatus() {
		return getPlayStatus();
	}

	public int getRecordState() {
		return getRecordStatus();
	}

	public int getPlayPosition() {
		return (int) getPlayPositionMs();
	}

	public int getCurrentPosition() {
		return (int) getPlayPositionMs();
	}

	public int getPlaybackPosition() {
		return (int) getPlayPositionMs();
	}

	public int getDuration() {
		return (int) getPlayDurationMs();
	}

	public int getMicVolume() {
		return Math.round(getRecordVolumeRate() * 100);
	}

	public float getPitchRatio() {
		Object ratio = BackgroundServiceUtil.getEngineSetting(getPlayerHandle(), "pitchRatio");
		return ratio instanceof Float ? (Float) ratio : 1.0f;
	}

	public int getSingerCount() {
		Object count = BackgroundServiceUtil.getEngineSetting(getPlayerHandle(), "singerCount");
		return count instanceof Integer ? (Integer) count : 1;
	}

	// ---- playing and recording ----

	/**
	 * Plays the url from position (ms); the last value is the end position (0 plays to the end).
	 */
	public void play(String url, long position, long endPosition) {
		if (endPosition > 0) {
			setRecordTimeRange(url, position, endPosition);
		}
		setPlaySourceWithPosition(url, position);
		startPlay();
	}

	/**
	 * Goes on recording into the file path with the accompaniment from startMs (a resumed part). The
	 * record pages give the accompaniment first, then the record file (as to startRecord).
	 */
	public void play(String accompanyPath, String path, int encodeType, long startMs, long endMs) {
		resumePartRecord(path, accompanyPath, encodeType, startMs, endMs);
	}

	public void playSegment(String accompanyPath, String path, int encodeType, long startMs, long durationMs) {
		resumePartRecord(path, accompanyPath, encodeType, startMs, durationMs > 0 ? startMs + durationMs : 0);
	}

	/**
	 * Marks a skipped part: recording goes on at endMs.
	 */
	public void markSkip(String accompanyPath, String path, int encodeType, long endMs, long offsetMs) {
		setRecordTimeRange(path, endMs, offsetMs);
		resumePartRecord(path, accompanyPath, encodeType, endMs, 0);
	}

	/**
	 * Hands the merge a part of the source take (a part re-record): the take from startMs to endMs, from
	 * segmentLength on; the first goes before the new part, the other (what follows the part) after it.
	 */
	public void prepareSourceSegment(String path, long startMs, long endMs, long segmentLength, boolean first) {
		reMergeRecordFiles(path, startMs, endMs, segmentLength, first);
	}

	public void startRecord(String accompany, String destPath, int encodeType, long startMs, long startRecordMs,
			String accompany2) {
		startRecordWithSource(destPath, accompany, encodeType, startMs, startRecordMs, accompany2);
	}

	public void startVoiceRecord(String destPath, int encodeType) {
		startRecord(destPath, encodeType);
	}

	public void startChorusRecord(RecordParam param) {
		startRecordWithChorus(param);
	}

	public void start() {
		startPlay();
	}

	public void stop() {
		stopPlay();
	}

	/**
	 * Drops the take's segments and stops the recorder; unlike stopPlay, which hands a lone
	 * segment (after a merge, the merged accompaniment) over to the take's path, it leaves files alone.
	 */
	public void reset() {
		resetRecord();
	}

	public void pause(boolean pausePlay, boolean pauseRecordToo) {
		if (pausePlay) {
			pausePlay();
		}
		if (pauseRecordToo) {
			pauseRecord();
		}
	}

	public void pauseAt(long positionMs) {
		pausePartRecord(positionMs);
		pausePlay();
	}

	public void pauseRecordAt(long positionMs) {
		pausePartRecord(positionMs);
	}

	public void setStopTime(long timeMs) {
		BackgroundServiceUtil.putEngineSetting(getPlayerHandle(), "stopTime", timeMs);
	}

	/**
	 * Ends the song at once: recording stops at its full length.
	 */
	public void skipToEnd(long totalTimeMs) {
		stopRecordAt(totalTimeMs);
	}

	public void setSkipPosition(int positionMs) {
		setStartPositionMs(positionMs);
	}

	public void setLyricTimes(int[] times, int count) {
		int[] lyrics = times;
		if (times != null && count < times.length) {
			lyrics = new int[count];
			System.arraycopy(times, 0, lyrics, 0, count);
		}
		setLyricTimes(lyrics);
	}

	// ---- engine settings ----

	public void setChannel(int channel) {
		setAudioChannel(channel);
	}

	public void setDeviceMode(int mode) {
		setAudioMode(mode);
	}

	public void setHeadsetState(int state) {
		setHeadsetMode(state);
	}

	public void setOutputMode(int mode) {
		setPlayMode(mode);
	}

	public void setRecordMode(boolean recording) {
		setSingingMode(!recording);
	}

	public void setOriginalSing(boolean original) {
		setTrackEnabled(1, original);
	}

	public void setSmartMode(boolean smart) {
		BackgroundServiceUtil.putEngineSetting(getPlayerHandle(), "smartMode", smart);
	}

	public void setEarMonitor(boolean on) {
		BackgroundServiceUtil.putEngineSetting(getPlayerHandle(), "earMonitor", on);
	}

	public void setEarbackMode(int mode) {
		BackgroundServiceUtil.putEngineSetting(getPlayerHandle(), "earbackMode", mode);
	}

	public void setEarBack(int volume, int effect, boolean on) {
		BackgroundServiceUtil.putEngineSetting(getPlayerHandle(), "earBack", new Object[] { volume, effect, on });
	}

	public void setVolume(int playVolume, int recordVolume, boolean apply) {
		if (apply) {
			setPlayVolume(playVolume);
			setRecordVolume(recordVolume);
		}
	}

	public void setExtEffect(int effect, int level, int param1, int param2) {
		applyEffectFourParams(effect, level, param1, param2);
	}

	public void clearExtEffect(int effect, int level) {
		applyEffectFourParams(effect, level, 0, 0);
	}

	/**
	 * Pitch tuning of the accompaniment in semitones.
	 */
	public void applyTuning(int semitones, boolean accompany, boolean voice) {
		setPitch(semitones);
		BackgroundServiceUtil.putEngineSetting(getPlayerHandle(), "pitchRatio",
				(float) Math.pow(2, semitones / 12.0));
	}
}
