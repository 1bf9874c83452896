package com.zaltatro.ktv.framework.service;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * The scoring recorder of the record and PK pages: the singing player of
 * {@link KtvPlaybackController} under the names those pages use, plus the PK recording that starts
 * the accompaniment and the recording together.
 */
public class AudioScoreService extends KtvPlaybackController {
	private static volatile AudioScoreService instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean pkMode;
	private boolean monitor;
	private boolean pitchDisplay = true;
	private int recorderPreset;
	private int earReturnEffect;

	protected AudioScoreService() {
	}

	public static AudioScoreService getInstance() {
		if (instance == null) {
			synchronized (AudioScoreService.class) {
				if (instance == null) {
					instance = new AudioScoreService();
				}
			}
		}
		return instance;
	}

	/** Binds the background service if it is not bound yet. */
	public void initService() {
		KtvServiceUtil.bindToService(KGCommonApplication.getContext());
	}

	/** Releases this player's engine; the shared service stays bound for the other players. */
	public void releaseService() {
		pkMode = false;
		release();
	}

	public int getState() {
		return getPlayStatus();
	}

	public int getRecordState() {
		return getRecordStatus();
	}

	public long getRecordPosition() {
		return getPlayPositionMs();
	}

	public long getDuration() {
		return getPlayDurationMs();
	}

	/** The state of the microphone stream; 2 and above means it delivers sound. */
	public int getMicState() {
		return KtvServiceUtil.getStreamStatus();
	}

	public int getRowScore() {
		return getSentenceScore();
	}

	public void setEarReturnEnabled(boolean enabled, boolean hard) {
		setEarbackMode(enabled, hard);
	}

	public void setEarReturnVolume(int volume, boolean software) {
		setEarbackVolume(volume, software);
	}

	/** The reverb the ear return plays back with. */
	public void applyEarReturnEffect(int effect) {
		this.earReturnEffect = effect;
		applyReverbPreset(effect);
	}

	public int getEarReturnEffect() {
		return earReturnEffect;
	}

	/** Monitoring plays the voice back in the headset while singing. */
	public void setMonitor(boolean enable) {
		this.monitor = enable;
		setEarbackMode(enable, false);
	}

	public boolean isMonitor() {
		return monitor;
	}

	public void setRecorderPreset(int preset) {
		this.recorderPreset = preset;
		setAudioMode(preset);
	}

	public int getRecorderPreset() {
		return recorderPreset;
	}

	public void setAccompanyVolume(int volume) {
		setPlayVolume(volume);
	}

	public void setVoiceVolume(int volume) {
		setRecordVolume(volume);
	}

	public void setOriginalVoiceEnabled(boolean enabled) {
		setOriginalSinging(enabled);
	}

	public void setSmartModeEnabled(boolean enabled) {
		setSmartSinging(enabled);
	}

	/** Whether the pitch line is drawn; scoring goes on either way. */
	public void setPitchDisplay(boolean show) {
		this.pitchDisplay = show;
	}

	public boolean isPitchDisplay() {
		return pitchDisplay;
	}

	public void setPkMode(boolean pkMode) {
		this.pkMode = pkMode;
	}

	public boolean isPkMode() {
		return pkMode;
	}

	/** Records into recordPath over the accompaniment, the recording starting at recordStartMs. */
	public void startRecord(String accompanyPath, String recordPath, int encodeType, long accompanyStartMs,
			long recordStartMs, String secondAccompany) {
		startRecordWithSource(recordPath, accompanyPath, encodeType, accompanyStartMs, recordStartMs, secondAccompany);
	}

	public void stopRecord(long position) {
		stopRecordAt(position);
	}

	/** Stops the scoring: the playback, the recording, or both. */
	public void stopScoring(boolean stopPlayback, boolean stopRecording) {
		if (stopRecording) {
			stopRecord();
		}
		if (stopPlayback) {
			stopPlay();
		}
	}

	/** Mixes the PK recording with the accompaniment; the listener hears 0 when the merge is done. */
	public void mergeRecord(String recordPath, String accompanyPath, String resultPath, long startMs, long endMs,
			final MergeListener listener) {
		KtvServiceUtil.mergeMultiRecordFiles(getPlayerHandle(), recordPath, accompanyPath, resultPath, startMs, endMs,
				new MergeProgressListener.Stub() {
					@Override
					public void onComplete() throws RemoteException {
						if (listener != null) {
							listener.onMergeIdle(0);
							listener.onMergeComplete(0);
						}
					}
				});
	}

	private void completeWithoutEngine(final IAudioCallback callback) {
		if (callback == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					callback.onComplete(ERROR_NO_TUNING_ENGINE);
				} catch (RemoteException ignored) {
					// Local callback.
				}
			}
		});
	}
}
