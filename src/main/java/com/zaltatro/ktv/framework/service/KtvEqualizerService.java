package com.zaltatro.ktv.framework.service;

import android.app.Activity;

/**
 * The player of a finished recording (the local player, handle 1 of {@link PlayersManager}) with
 * the voice settings of {@link KtvPlaybackController}, the equalizer and filters, and the trim
 * preview that switches between the original and the trimmed recording.
 */
public class KtvEqualizerService extends KtvPlaybackController {
	/** Centre frequencies (Hz) of the equalizer bands, lowest first. */
	private static final int[] BAND_FREQUENCIES = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

	private static volatile KtvEqualizerService instance;

	private double[] bandGains;
	private boolean equalizerEnabled;
	private int filter;
	private boolean filterEnabled;
	private int chorusEffect;
	private int questionSize;
	private int questionIndex;
	private int questionVolume;
	private int voiceVolume;
	private int accompanyVolume;
	private float[] trimPoints;
	private String mixPath;
	private String trimmedPath;
	private boolean playingOriginal = true;
	private int progress;
	private int progressMax;

	protected KtvEqualizerService() {
	}

	public static KtvEqualizerService getInstance() {
		if (instance == null) {
			synchronized (KtvEqualizerService.class) {
				if (instance == null) {
					instance = new KtvEqualizerService();
				}
			}
		}
		return instance;
	}

	@Override
	protected int getPlayerHandle() {
		return 1;
	}

	public long getDuration() {
		return getPlayDurationMs();
	}

	/** Plays a file from the position (ms). */
	public void playFile(String path, long position) {
		setPlaySourceWithPosition(path, position);
		startPlay();
	}

	public void start() {
		startPlay();
	}

	public void pause() {
		pausePlay();
	}

	public void stop() {
		stopPlay();
	}

	/** Plays the recording with its accompaniment mixed in, from the position (ms). */
	public void playMix(String recordPath, String sourceKey, String mergeKey, String extra, String sourceTag,
			long position, int flag) {
		this.mixPath = recordPath;
		playingOriginal = true;
		playFile(recordPath, position);
	}

	/** The trim points (seconds, in pairs) of the trimmed preview. */
	public void setTrimPoints(float[] trimPoints) {
		this.trimPoints = trimPoints;
	}

	public float[] getTrimPoints() {
		return trimPoints;
	}

	public void setTrimmedPath(String path) {
		this.trimmedPath = path;
	}

	/** Switches the preview between the original recording and the trimmed one, keeping the position. */
	public void switchTrack(boolean original, long position) {
		playingOriginal = original;
		String path = original || trimmedPath == null ? mixPath : trimmedPath;
		if (path != null) {
			playFile(path, position);
		}
	}

	public boolean isPlayingOriginal() {
		return playingOriginal;
	}

	public void setVolume(int voiceVolume, int accompanyVolume) {
		this.voiceVolume = voiceVolume;
		this.accompanyVolume = accompanyVolume;
		setRecordVolume(voiceVolume);
		setPlayVolume(accompanyVolume);
	}

	/** Band gains in dB, one per band of {@link #BAND_FREQUENCIES}. */
	public void setEqualizer(double[] gains, boolean enabled, boolean forOpus) {
		this.bandGains = gains;
		this.equalizerEnabled = enabled;
		if (gains == null) {
			return;
		}
		for (int i = 0; i < gains.length && i < BAND_FREQUENCIES.length; i++) {
			KtvServiceUtil.setEqualizer(i, BAND_FREQUENCIES[i], (int) Math.round(gains[i]), enabled);
		}
	}

	public double[] getBandGains() {
		return bandGains;
	}

	public boolean isEqualizerEnabled() {
		return equalizerEnabled;
	}

	public void setFilter(int filter, boolean enabled) {
		this.filter = filter;
		this.filterEnabled = enabled;
		setEffectThird(enabled ? filter : 0, 0);
	}

	private void setEffectThird(int effect, int level) {
		KtvServiceUtil.setEffect_third(getPlayerHandle(), effect, level);
	}

	public int getFilter() {
		return filterEnabled ? filter : 0;
	}

	public void setQuestionParams(int size, int index, int volume) {
		this.questionSize = size;
		this.questionIndex = index;
		this.questionVolume = volume;
	}

	/** The chorus effect of a question round. */
	public void setChorusEffect(int effect, int size, int index, int volume) {
		this.chorusEffect = effect;
		setQuestionParams(size, index, volume);
		setAudioEffect(effect);
	}

	public int getChorusEffect() {
		return chorusEffect;
	}

	/** Back to no effect, no filter, flat equalizer and the original key. */
	public void resetEffect() {
		setAudioEffect(0);
		setVoiceChange(0);
		setPitchStep(0);
		setFilter(0, false);
		if (bandGains != null) {
			setEqualizer(new double[bandGains.length], false, false);
		}
	}

	/** The last playback progress a page reported, for the others to read. */
	public void notifyPlayerInfo(Activity activity, int progress, int max) {
		this.progress = progress;
		this.progressMax = max;
	}

	public int getProgress() {
		return progress;
	}

	public int getProgressMax() {
		return progressMax;
	}
}
