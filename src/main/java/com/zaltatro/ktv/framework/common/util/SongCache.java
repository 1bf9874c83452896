package com.zaltatro.ktv.framework.common.util;

import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * What the song table keeps of a downloaded accompaniment: its file hash, whether the file is
 * there, and the feature (original-voice fingerprint) hash.
 */
public class SongCache {

	public static String getFeatureHash(int songId) {
		return LocalDataHelper.getFeatureHash(songId);
	}

	public static void saveFeatureHash(int songId, String featureHash) {
		LocalDataHelper.updateFeatureHash(songId, featureHash);
	}

	/** The stored file hash, "" when none is stored. */
	public static String getFileHash(int songId) {
		return LocalDataHelper.getFileHashByHashKey(songId);
	}

	/** The song's file-exist flag (above 0 when a file was downloaded), 0 for an unknown song. */
	public static int getFileExistFlag(int songId) {
		SongInfo songInfo = LocalDataHelper.getSongById(songId);
		return songInfo == null ? 0 : songInfo.getFileExist();
	}
}
