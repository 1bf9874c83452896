package com.zaltatro.ktv.framework.common.util;

import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.util.List;

/**
 * The songs kept on this device (the song manager table), as screens read them for suggestions.
 */
public class LocalSongStore {

	/** Every stored song, or null when the table cannot be read. */
	public static List<SongInfo> getSongList() {
		return LocalDataHelper.getAllSongs();
	}
}
