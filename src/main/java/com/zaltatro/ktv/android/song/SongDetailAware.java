package com.zaltatro.ktv.android.song;

/**
 * A page told when the song detail found the hash key of the song.
 */
public interface SongDetailAware {
	void onHashKeyLoaded(String hashKey);
}
