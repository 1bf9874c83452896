package com.zaltatro.ktv.audio;

import android.text.TextUtils;

/**
 * Chooses the KTV audio effect for an accompaniment before recording: a recording with an
 * accompaniment file uses the accompaniment effect, an empty one (a cappella) the voice-only one.
 */
public class AudioEffectUtils {
	public static final int EFFECT_ACCOMPANY = 1;
	public static final int EFFECT_VOICE_ONLY = 2;

	private static volatile int ktvAudioEffect = 0;
	private static volatile boolean live = false;

	private AudioEffectUtils() {
	}

	public static void setKtvAudioEffect(String accompanyPath, boolean isLive) {
		ktvAudioEffect = TextUtils.isEmpty(accompanyPath) ? EFFECT_VOICE_ONLY : EFFECT_ACCOMPANY;
		live = isLive;
	}

	public static int getKtvAudioEffect() {
		return ktvAudioEffect;
	}

	public static boolean isLive() {
		return live;
	}
}
