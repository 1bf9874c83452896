package com.zaltatro.ktv.android.song.helper;

/**
 * The ext effect sent with an opus: the sound effect index with the stored timbre and reverb.
 */
public class SoundEffectHelper {
	public static String getExtEffect(String soundEffects) {
		return SongParamHelper.buildEffectString(soundEffects);
	}
}
