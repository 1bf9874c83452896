package com.zaltatro.ktv.framework.common.storage;

import com.zaltatro.ktv.framework.common.util.LocalDataHelper;

/**
 * 伴奏文件记录。
 */
public class AccompanyDao {

	/** The file hash stored for the song's accompaniment, "" when none is stored. */
	public static String getFileHash(int songId) {
		return LocalDataHelper.getFileHashByHashKey(songId);
	}
}
