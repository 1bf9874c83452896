package com.zaltatro.ktv.android.song;

/**
 * Files kept for a downloaded song besides its audio.
 */
public class SongFileManager {
	/**
	 * Forgets the lyric records of the song, so a new download fetches them again.
	 */
	public static void deleteSong(String hashKey, long songId) {
		SongHelper.removeLyric(hashKey, (int) songId);
	}
}
