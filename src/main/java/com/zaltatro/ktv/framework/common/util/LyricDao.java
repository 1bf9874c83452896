package com.zaltatro.ktv.framework.common.util;

import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * 保存歌曲（含歌词、音高信息）到本地歌曲表。
 */
public class LyricDao {

	/** 1 when the song was written, 0 otherwise (see LocalDataHelper.syncSongInfo). */
	public static int save(SongInfo songInfo) {
		return LocalDataHelper.syncSongInfo(songInfo);
	}
}
