package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.ktv.android.song.helper.SongParamHelper;

/**
 * The effect ids a chorus lyric carries ("index#timbre#reverb", see
 * {@link SongParamHelper#parseEffectIds}).
 */
public class EffectIdParser {

	/** Null when the content holds no such ids. */
	public static int[] parseEffectIds(Object content) {
		if (!(content instanceof CharSequence)) {
			return null;
		}
		return SongParamHelper.parseEffectIds(content.toString().trim());
	}
}
