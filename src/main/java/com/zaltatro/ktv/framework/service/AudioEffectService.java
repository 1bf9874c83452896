package com.zaltatro.ktv.framework.service;

import android.os.RemoteException;

import com.zaltatro.common.player.callback.IConvertListener;
import com.zaltatro.common.player.kugouplayer.FileConverter;
import com.zaltatro.common.player.kugouplayer.RecordController;
import com.zaltatro.common.player.manager.IPlayerListener;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The effect and conversion session of the audio engine: a recorded file is mixed with the voice
 * effects set here into the upload file. A conversion is prepared first; the listeners get
 * onStartConvert, push every effect, and the conversion then runs; onCompletion or onError ends
 * it. Track 1 is the singer's (default) track, track 2 the chorus track.
 */
public class AudioEffectService {
	private static final List<IPlayerListener> playerListeners = new CopyOnWriteArrayList<>();
	private static final List<IConvertListener> convertListeners = new CopyOnWriteArrayList<>();
	private static final Object lock = new Object();

	private static FileConverter converter;
	private static String pendingSource;
	private static String pendingOutput;
	private static String pendingVoice;
	private static boolean pendingChorus;
	private static RecordController.RecordParam pendingParam;

	// default (singer) track
	private static int audioEffect;
	private static int timbreLevel = -1;
	private static int reverbLevel = -1;
	private static int effectLevel;
	private static int[] effectRay;
	private static int voiceChange;
	private static double[] equalizerBands;
	private static int defaultEffectStatus;
	// chorus track
	private static int chorusAudioEffect;
	private static int chorusVoiceChange;
	private static int chorusTimbreLevel = -1;
	private static int chorusReverbLevel = -1;
	private static int[] chorusEffectRay;
	private static double[] chorusEqualizerBands;
	private static int chorusEffectStatus;
	// whole mix
	private static int[] effectIds;
	private static int[] wordRanges;
	private static float volumeRate;
	private static float playVolumeRate;
	private static double chorusRatio;
	private static int playVolume;
	private static int recordVolume;
	private static int renshenMove;
	private static int accTone;
	private static int viperEffect;
	private static boolean viperEnabled;

	private AudioEffectService() {
	}

	public static void registerPlayerListener(IPlayerListener listener) {
		if (listener != null && !playerListeners.contains(listener)) {
			playerListeners.add(listener);
		}
	}

	public static void unregisterPlayerListener(IPlayerListener listener) {
		playerListeners.remove(listener);
	}

	public static void addConvertListener(IConvertListener listener) {
		if (listener != null && !convertListeners.contains(listener)) {
			convertListeners.add(listener);
		}
	}

	public static void removeConvertListener(IConvertListener listener) {
		convertListeners.remove(listener);
	}

	/**
	 * Prepares the conversion and tells the listeners it starts; they set the effects and call
	 * {@link #startConvert()}.
	 */
	public static void convertFile(String source, String output, String voice, boolean chorus,
			RecordController.RecordParam param) {
		synchronized (lock) {
			pendingSource = source;
			pendingOutput = output;
			pendingVoice = voice;
			pendingChorus = chorus;
			pendingParam = param;
		}
		for (IPlayerListener listener : playerListeners) {
			try {
				listener.onStartConvert();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		for (IConvertListener listener : convertListeners) {
			try {
				listener.onStartConvert();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Like {@link #convertFile}, but the conversion runs as soon as the listeners have set the
	 * effects. A listener that restarted the conversion meanwhile has already run it.
	 */
	public static void startTransform(String source, String output, String voice, boolean chorus,
			RecordController.RecordParam param) {
		convertFile(source, output, voice, chorus, param);
		startConvert();
	}

	/**
	 * Runs the prepared conversion once; does nothing when none is prepared.
	 */
	public static void startConvert() {
		String source;
		String output;
		String voice;
		FileConverter running;
		synchronized (lock) {
			if (pendingOutput == null) {
				return;
			}
			source = pendingSource;
			output = pendingOutput;
			// Chorus mixing writes one file only.
			voice = pendingChorus ? null : pendingVoice;
			pendingSource = null;
			pendingOutput = null;
			pendingVoice = null;
			pendingParam = null;
			running = new FileConverter();
			converter = running;
		}
		running.convert(source, output, voice, new FileConverter.Callback() {
			@Override
			public void onCompletion() {
				for (IPlayerListener listener : playerListeners) {
					try {
						listener.onCompletion();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				for (IConvertListener listener : convertListeners) {
					try {
						listener.onCompletion();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(int what, int extra) {
				for (IPlayerListener listener : playerListeners) {
					try {
						listener.onError(what, extra);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				for (IConvertListener listener : convertListeners) {
					try {
						listener.onError(what, extra);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Stops a running conversion and drops a prepared one.
	 */
	public static void stopConvert() {
		synchronized (lock) {
			if (converter != null) {
				converter.stop();
				converter = null;
			}
			pendingSource = null;
			pendingOutput = null;
			pendingVoice = null;
			pendingParam = null;
		}
		KtvConvertService.stopConvert();
	}

	public static void release() {
		stopConvert();
	}

	public static void setEffectIds(int[] ids) {
		effectIds = ids == null ? null : ids.clone();
	}

	public static void setEffectIds(int[] ids, int count) {
		effectIds = ids == null ? null : Arrays.copyOf(ids, Math.min(count, ids.length));
	}

	public static void setWordRanges(int[] ranges, int count) {
		wordRanges = ranges == null ? null : Arrays.copyOf(ranges, Math.min(count, ranges.length));
	}

	public static void setVolumeRates(float recordRate, float playRate) {
		volumeRate = recordRate;
		playVolumeRate = playRate;
	}

	public static void setChorusRatio(double ratio) {
		chorusRatio = ratio;
	}

	public static void setVoiceChange(int value, boolean chorus) {
		voiceChange = value;
		if (chorus) {
			chorusVoiceChange = value;
		}
	}

	public static void setAudioEffect(int effect) {
		audioEffect = effect;
		timbreLevel = -1;
		reverbLevel = -1;
		defaultEffectStatus = 0;
	}

	/**
	 * Sets the chorus track's effect and its voice change.
	 */
	public static void setAudioEffect(int effect, int voice) {
		chorusAudioEffect = effect;
		chorusVoiceChange = voice;
		chorusTimbreLevel = -1;
		chorusReverbLevel = -1;
		chorusEffectStatus = 0;
	}

	/**
	 * Sets an effect with its level and its timbre and reverb levels, on the chorus track when
	 * chorus is true.
	 */
	public static void setAudioEffect(int effect, int level, int timbre, int reverb, boolean chorus) {
		if (chorus) {
			chorusAudioEffect = effect;
			chorusTimbreLevel = timbre;
			chorusReverbLevel = reverb;
			chorusEffectStatus = 0;
		} else {
			audioEffect = effect;
			effectLevel = level;
			timbreLevel = timbre;
			reverbLevel = reverb;
			defaultEffectStatus = 0;
		}
	}

	/**
	 * The ray values (type, reverb, timbre) of effect 5.
	 */
	public static void setEffectParams(int type, int reverb, int timbre, boolean chorus) {
		int[] ray = new int[]{type, reverb, timbre};
		if (chorus) {
			chorusEffectRay = ray;
		} else {
			effectRay = ray;
		}
	}

	public static void setPlayVolume(int volume) {
		playVolume = volume;
	}

	public static void setRecordVolume(int volume) {
		recordVolume = volume;
	}

	public static void setRenshenMove(int value) {
		renshenMove = value;
	}

	public static void setAccTone(int value) {
		accTone = value;
	}

	public static void setViperEffect(int effect, boolean enabled) {
		viperEffect = effect;
		viperEnabled = enabled;
	}

	/**
	 * Equalizer gains of the singer's track, and of the chorus track as well when chorus is true.
	 */
	public static void setEqualizerBands(double[] bands, boolean enabled, boolean chorus) {
		double[] value = enabled && bands != null ? bands.clone() : null;
		equalizerBands = value;
		if (chorus) {
			chorusEqualizerBands = value;
		}
	}

	/**
	 * 0 when the singer's track took its effect; the engine reports other values.
	 */
	public static int getDefaultEffectStatus() {
		return defaultEffectStatus;
	}

	public static int getChorusEffectStatus() {
		return chorusEffectStatus;
	}

	/**
	 * Every effect value as one string (name-track:value, comma separated), the form saved with an
	 * upload to compare with.
	 */
	public static String getAudioEffectParams() {
		StringBuilder sb = new StringBuilder();
		append(sb, "AudioEffect-1", audioEffect);
		append(sb, "EffectLevel-1", effectLevel);
		append(sb, "Timbre-1", timbreLevel);
		append(sb, "Reverb-1", reverbLevel);
		append(sb, "ShiftEffect-1", voiceChange);
		append(sb, "Equalizer-1", equalizerBands == null ? "0" : Arrays.toString(equalizerBands));
		append(sb, "EffectRay-1", effectRay == null ? "0" : Arrays.toString(effectRay));
		append(sb, "AudioEffect-2", chorusAudioEffect);
		append(sb, "Timbre-2", chorusTimbreLevel);
		append(sb, "Reverb-2", chorusReverbLevel);
		append(sb, "ShiftEffect-2", chorusVoiceChange);
		append(sb, "Equalizer-2", chorusEqualizerBands == null ? "0" : Arrays.toString(chorusEqualizerBands));
		append(sb, "EffectRay-2", chorusEffectRay == null ? "0" : Arrays.toString(chorusEffectRay));
		append(sb, "ElectricEffect-1", viperEnabled ? viperEffect : 0);
		append(sb, "EffectIds", effectIds == null ? "0" : Arrays.toString(effectIds));
		append(sb, "WordRanges", wordRanges == null ? 0 : wordRanges.length);
		append(sb, "VolumeRate", volumeRate + "/" + playVolumeRate);
		append(sb, "ChorusRatio", chorusRatio);
		append(sb, "PlayVolume", playVolume);
		append(sb, "RecordVolume", recordVolume);
		append(sb, "RenshenMove", renshenMove);
		append(sb, "AccTone", accTone);
		return sb.toString();
	}

	private static void append(StringBuilder sb, String name, Object value) {
		if (sb.length() > 0) {
			sb.append(',');
		}
		sb.append(name).append(':').append(value);
	}

	public static void resetDefaultEffect() {
		audioEffect = 0;
		effectLevel = 0;
		timbreLevel = -1;
		reverbLevel = -1;
		effectRay = null;
		equalizerBands = null;
		defaultEffectStatus = 0;
	}

	public static void resetChorusEffect() {
		chorusAudioEffect = 0;
		chorusTimbreLevel = -1;
		chorusReverbLevel = -1;
		chorusEffectRay = null;
		chorusEqualizerBands = null;
		chorusVoiceChange = 0;
		chorusEffectStatus = 0;
	}

	public static void resetVoiceEffect() {
		voiceChange = 0;
		resetChorusEffect();
	}

	public static void resetViperEffect() {
		viperEffect = 0;
		viperEnabled = false;
	}

	public static void resetSoundEffects() {
		effectIds = null;
		wordRanges = null;
	}

	public static void resetEffectParams() {
		resetSoundEffects();
		resetViperEffect();
		voiceChange = 0;
	}

	public static void resetEffectConfig() {
		volumeRate = 0f;
		playVolumeRate = 0f;
		chorusRatio = 0;
		playVolume = 0;
		recordVolume = 0;
		renshenMove = 0;
		accTone = 0;
	}

	/**
	 * Clears every effect once they have been handed to the running conversion.
	 */
	public static void clearEffects() {
		resetDefaultEffect();
		resetChorusEffect();
		resetEffectParams();
		resetEffectConfig();
	}
}
