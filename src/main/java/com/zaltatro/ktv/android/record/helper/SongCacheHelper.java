package com.zaltatro.ktv.android.record.helper;

/**
 * What a downloaded song leaves behind for recording besides its files: the original-voice feature
 * files.
 */
public class SongCacheHelper {

	/** Deletes the song's feature files. */
	public static void clearCache(String hash, int songId) {
		FeatureFileHelper.clear(hash, songId);
	}
}
