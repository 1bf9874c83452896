package com.zaltatro.ktv.android.song.helper;

/**
 * Reads the ext effect string of an opus ("index#timbre#reverb").
 */
public class ExtEffectParser {
	/**
	 * The effect index, timbre level and reverb level, or null when the string is not in that form.
	 */
	public static int[] parse(String extEffect) {
		return SongParamHelper.parseEffectIds(extEffect);
	}
}
