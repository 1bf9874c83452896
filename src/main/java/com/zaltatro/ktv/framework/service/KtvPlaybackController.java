package com.zaltatro.ktv.framework.service;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

/**
 * The singing player of the record and live-room pages: the recorder (handle 3 of
 * {@link PlayersManager}) plays the accompaniment while the voice is recorded. The voice settings
 * (effect, pitch, ear return, mixer volumes) are kept here and handed to the service where it has
 * a call for them; the page reads them back from here.
 */
public class KtvPlaybackController extends KtvServiceFacade {
	/** Merge task types reported to {@link IMergeCallback#onMergeCompleted(int)}. */
	public static final int TASK_MERGE_RECORD = 1;
	public static final int TASK_TRIM = 2;
	public static final int TASK_TRIM_VOICE = 3;
	public static final int TASK_ANALYZE_FEATURE = 4;
	public static final int TASK_EXTRACT_VOICE = 5;
	/** The voice tuning engine is not part of the service: tuning tasks fail with this code. */
	public static final int ERROR_NO_TUNING_ENGINE = -100;

	private static volatile KtvPlaybackController instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int audioEffect;
	private int soundEffect;
	private int voiceChange;
	private int pitchStep;
	private boolean pitchEnabled = true;
	private int[] pitchData;
	private boolean earbackEnabled;
	private boolean hardEarback;
	private int earbackVolume;
	private int useSample;
	private int frameCount;
	private int volumeExtraLevel;
	private double gainRatio = 1.0;
	private boolean originalSinging;
	private boolean smartSinging;
	private boolean playerMute;
	private boolean recordMute;
	private int playVolume;
	private int recordVolume;
	private int playMixerVolume;
	private int recordMixerVolume;
	private String pushAddress;
	private AudioCallback audioCallback;
	private int questionSize;
	private int questionIndex;
	private int questionVolume;

	protected KtvPlaybackController() {
	}

	public static KtvPlaybackController getInstance() {
		if (instance == null) {
			synchronized (KtvPlaybackController.class) {
				if (instance == null) {
					instance = new KtvPlaybackController();
				}
			}
		}
		return instance;
	}

	@Override
	protected int getPlayerHandle() {
		return 3;
	}

	public void setOnCompletionListener(CompletionListener listener) {
		KtvServiceUtil.setOnCompletionListener(getPlayerHandle(), listener);
	}

	public void setOnPreparedListener(PreparedListener listener) {
		KtvServiceUtil.setOnPreparedListener(getPlayerHandle(), listener);
	}

	/** Told when the live accompaniment starts streaming. */
	public void setAudioCallback(AudioCallback callback) {
		this.audioCallback = callback;
	}

	public AudioCallback getAudioCallback() {
		return audioCallback;
	}

	public void setPlaySource(String path, long position, int flag) {
		if (position > 0) {
			setPlaySourceWithPosition(path, position);
		} else {
			setPlaySource(path);
		}
	}

	public int getPlayState() {
		return getPlayStatus();
	}

	public long getPlayPosition() {
		return getPlayPositionMs();
	}

	public long getCurrentPosition() {
		return getPlayPositionMs();
	}

	public void stopPlayback() {
		stopPlay();
	}

	public void stopRecording() {
		stopRecord();
	}

	/** Plays a short live-room sound effect on the effect player beside the accompaniment. */
	public void playSoundEffect(String filePath) {
		KtvPlaybackService.getInstance().playEffect(filePath);
	}

	public void setAudioEffect(int effect) {
		this.audioEffect = effect;
		this.soundEffect = effect;
		setSoundEffect(effect);
	}

	public int getAudioEffect() {
		return audioEffect;
	}

	public int getSoundEffect() {
		return soundEffect;
	}

	/** The effect of a question round: the question's size, index and volume go with it. */
	public void setAudioEffectWithQuestion(int effect, int size, int index, int volume) {
		this.questionSize = size;
		this.questionIndex = index;
		this.questionVolume = volume;
		setAudioEffect(effect);
	}

	public void setVoiceChange(int change) {
		this.voiceChange = change;
		KtvServiceUtil.setFunnySoundEffect(getPlayerHandle(), change);
	}

	public int getVoiceChange() {
		return voiceChange;
	}

	public void setReverbAndChange(int reverb, int change) {
		applyReverbPreset(reverb);
		setVoiceChange(change);
	}

	/** Key or speed step of the accompaniment, in semitones. */
	public void setPitchStep(int step) {
		this.pitchStep = step;
		setPitch(step);
	}

	public int getPitchStep() {
		return pitchStep;
	}

	/** The accompaniment speed step (0 is the original speed). */
	public int getSpeed() {
		return pitchStep;
	}

	public void setPitchEnabled(boolean enabled) {
		this.pitchEnabled = enabled;
		KtvServiceUtil.enableScore(enabled);
	}

	public boolean isPitchEnabled() {
		return pitchEnabled;
	}

	/** The pitch line of the song, one value per frame. */
	public void setPitchData(int[] pitchData) {
		this.pitchData = pitchData;
		if (pitchData != null) {
			KtvServiceUtil.initPitchLine(pitchData);
		}
	}

	public void initPitchLine(int[] pitchLine) {
		setPitchData(pitchLine);
	}

	/** The pitch the singer is singing now. */
	public int getCurrentPitch() {
		return KtvServiceUtil.immediatelyDisplay();
	}

	/** The score of the last sung line, or -1 when none is ready. */
	public int getSentenceScore() {
		return KtvServiceUtil.getAudioScore();
	}

	/** Ear return on or off; hard means the device's own ear return rather than the software one. */
	public void setEarbackMode(boolean enabled, boolean hard) {
		this.earbackEnabled = enabled;
		this.hardEarback = hard;
		KtvServiceUtil.setHeadsetMode(getPlayerHandle(), enabled ? (hard ? 2 : 1) : 0);
	}

	public boolean isEarbackEnabled() {
		return earbackEnabled;
	}

	public boolean isHardEarback() {
		return hardEarback;
	}

	public void setEarbackVolume(int volume, boolean software) {
		this.earbackVolume = volume;
		if (software) {
			setRecordVolume(volume);
		}
	}

	public int getEarbackVolume() {
		return earbackVolume;
	}

	public void setUseSample(int useSample) {
		this.useSample = useSample;
	}

	public int getUseSample() {
		return useSample;
	}

	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}

	public void setFrameCounts(int frameCounts) {
		setFrameCount(frameCounts);
	}

	public int getFrameCount() {
		return frameCount;
	}

	public void setVolumeExtraLevel(int level) {
		this.volumeExtraLevel = level;
	}

	public int getVolumeExtraLevel() {
		return volumeExtraLevel;
	}

	/** The master gain of voice against accompaniment (0.1 to 10). */
	public void setGainRatio(double ratio) {
		this.gainRatio = ratio;
		setVolumeRatio(ratio);
	}

	public double getGainRatio() {
		return gainRatio;
	}

	/** Plays the original singer's track (true) or the accompaniment (false). */
	public void setOriginalSinging(boolean original) {
		this.originalSinging = original;
		KtvServiceUtil.setPlayerTrackFlags(getPlayerHandle(), original ? 1 : 0);
	}

	public boolean isOriginalSinging() {
		return originalSinging;
	}

	/** Smart singing brings the original voice in where the singer falls silent. */
	public void setSmartSinging(boolean smart) {
		this.smartSinging = smart;
		KtvServiceUtil.enableExtendAudioTrack(getPlayerHandle(), smart);
	}

	public boolean isSmartSinging() {
		return smartSinging;
	}

	@Override
	public void setPlayVolume(int volume) {
		this.playVolume = volume;
		super.setPlayVolume(playerMute ? 0 : volume);
	}

	@Override
	public void setRecordVolume(int volume) {
		this.recordVolume = volume;
		super.setRecordVolume(recordMute ? 0 : volume);
	}

	public void setPlayerMute(boolean mute) {
		this.playerMute = mute;
		super.setPlayVolume(mute ? 0 : playVolume);
	}

	public void setRecordMute(boolean mute) {
		this.recordMute = mute;
		super.setRecordVolume(mute ? 0 : recordVolume);
	}

	public void setPlayMixerVolume(int volume) {
		this.playMixerVolume = volume;
	}

	public int getPlayMixerVolume() {
		return playMixerVolume;
	}

	public void setRecordMixerVolume(int volume) {
		this.recordMixerVolume = volume;
	}

	public int getRecordMixerVolume() {
		return recordMixerVolume;
	}

	/** The address the live room streams the mixed song to. */
	public void setPushAddress(String address) {
		this.pushAddress = address;
	}

	public String getPushAddress() {
		return pushAddress;
	}

	/** Mixes the recorded tracks with the accompaniment between the two positions into result. */
	public void mergeRecordFiles(String recordPath, String lyricPath, String resultPath, long startMs, long endMs,
			final IMergeCallback callback) {
		KtvServiceUtil.mergeMultiRecordFiles(getPlayerHandle(), recordPath, lyricPath, resultPath, startMs, endMs,
				new MergeProgressListener.Stub() {
					@Override
					public void onUpdate(int percent) throws RemoteException {
						if (callback != null) {
							callback.onMergeProgress(percent);
						}
					}

					@Override
					public void onComplete() throws RemoteException {
						if (callback != null) {
							callback.onMergeCompleted(TASK_MERGE_RECORD);
						}
					}
				});
	}

	public void cancelMerge() {
		KtvServiceUtil.stopMergeMultiRecordFiles(getPlayerHandle());
	}

	/** Separates the voice of the original recording into voicePath. Needs the voice tuning engine. */
	public void extractVoice(String voicePath, String originPath, final MergeCallback callback) {
		if (callback == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					callback.onResult(ERROR_NO_TUNING_ENGINE);
				} catch (RemoteException ignored) {
					// Local callback.
				}
			}
		});
	}

	private void failWithoutEngine(final IMergeCallback callback) {
		if (callback == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					callback.onMergeFailed(ERROR_NO_TUNING_ENGINE);
				} catch (RemoteException ignored) {
					// Local callback.
				}
			}
		});
	}
}
