package com.zaltatro.ktv.android.song;

import android.text.TextUtils;

/**
 * Reads the song key of a local recording: the song hash, followed for a chorus by "_" and the id
 * of the part (author) the user sang.
 */
public class SongUtils {
	public static String getHashKey(String songKey) {
		if (TextUtils.isEmpty(songKey)) {
			return "";
		}
		int split = songKey.indexOf('_');
		return split >= 0 ? songKey.substring(0, split) : songKey;
	}

	/**
	 * The song and its lyric as kept on the device; an empty lyric path when none is kept.
	 */
	public static SongRef getSongRef(String songKey) {
		SongRef ref = new SongRef();
		ref.hashKey = getHashKey(songKey);
		ref.lyricPath = "";
		if (!TextUtils.isEmpty(ref.hashKey)) {
			LocalLyricInfo lyric = SongHelper.queryLyric(ref.hashKey, 0);
			if (lyric != null) {
				ref.lyricId = lyric.lyricId;
				ref.lyricPath = lyric.path != null ? lyric.path : "";
			}
		}
		return ref;
	}

	/**
	 * Id of the part the user sang, 0 when the key names none.
	 */
	public static int getAuthorId(String songKey) {
		if (TextUtils.isEmpty(songKey)) {
			return 0;
		}
		int split = songKey.indexOf('_');
		if (split < 0 || split == songKey.length() - 1) {
			return 0;
		}
		try {
			return Integer.parseInt(songKey.substring(split + 1));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
