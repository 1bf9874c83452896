/*
 * Drives the engine player behind handle 1, and one lazily created instance is shared. Every
 * listener setter, status read and playback call passes that handle to KtvServiceUtil or to the
 * inherited KtvServiceFacade methods. start and resume both call startPlay, and reset does the
 * same as stop.
 */
package com.zaltatro.ktv.framework.service;

/**
 * The local player of the song pages (handle 1 of {@link PlayersManager}): plays recorded and
 * downloaded files with their effect settings.
 */
public class PlayerManager extends KtvServiceFacade {
	/**
	 * volatile makes the fully built object visible to threads that read the field outside the
	 * lock in getInstance.
	 */
	private static volatile PlayerManager instance;

	private PlayerManager() {
	}

	public static PlayerManager getInstance() {
		// The first check skips the lock once the instance exists. The second check, inside the
		// lock, stops two racing threads from each creating one.
		if (instance == null) {
			synchronized (PlayerManager.class) {
				if (instance == null) {
					instance = new PlayerManager();
				}
			}
		}
		return instance;
	}

	@Override
	protected int getPlayerHandle() {
		return 1;
	}

	public void registerPreparedListener(PreparedListener listener) {
		KtvServiceUtil.setOnPreparedListener(getPlayerHandle(), listener);
	}

	public void registerCompletionCallback(CompletionListener listener) {
		KtvServiceUtil.setOnCompletionListener(getPlayerHandle(), listener);
	}

	public void registerErrorCallback(OnErrorListener listener) {
		KtvServiceUtil.setOnErrorListener(getPlayerHandle(), listener);
	}

	public void registerAskStopCallback(AskStopListener listener) {
		KtvServiceUtil.setPlayControlProtocolListener(getPlayerHandle(), listener);
	}

	public int getState() {
		return getPlayStatus();
	}

	public int getPlayState() {
		return getPlayStatus();
	}

	public int getCurrentPosition() {
		// The long millisecond position is narrowed to int. That holds values up to 2147483647 ms,
		// about 24.8 days, and anything beyond wraps.
		return (int) getPlayPositionMs();
	}

	public int getDuration() {
		return (int) getPlayDurationMs();
	}

	public void play(String path) {
		setPlaySource(path);
		startPlay();
	}

	public void playWithParam(String path, com.zaltatro.ktv.framework.common.entity.RecordParam param) {
		setChorusPlaySource(path, param);
		startPlay();
	}

	public void start() {
		startPlay();
	}

	public void resume() {
		startPlay();
	}

	public void pause() {
		pausePlay();
	}

	public void stop() {
		stopPlay();
	}

	public void reset() {
		stopPlay();
	}

	public void setVolume(int voiceVolume, int accompanyVolume) {
		// The first argument sets the record (voice) volume and the second sets the play
		// (accompaniment) volume, in the opposite order from the names of the facade calls.
		setRecordVolume(voiceVolume);
		setPlayVolume(accompanyVolume);
	}

	public void setPitchData(int[] pitches) {
		setLyricTimes(pitches);
	}

	public void setToneShift(int semitones) {
		setPitch(semitones);
	}

	public void setEffectType(int effect) {
		setVoiceEffect(effect);
	}

	public void setReverbLevel(int level) {
		applyReverbPreset(level);
	}

	public void setEchoLevel(int level) {
		// This setting and the two below are only stored per handle through putEngineSetting,
		// under their names.
		BackgroundServiceUtil.putEngineSetting(getPlayerHandle(), "echoLevel", level);
	}

	public void setEqualizerType(int type) {
		BackgroundServiceUtil.putEngineSetting(getPlayerHandle(), "equalizerType", type);
	}

	public void setVoiceDelay(int delayMs) {
		BackgroundServiceUtil.putEngineSetting(getPlayerHandle(), "voiceDelay", delayMs);
	}
}
