/*
 * Holds a list of Song entries behind a single getter, with no setter.
 */
package com.zaltatro.dto.sing.song.songs;

import java.util.List;

public class TopHotSongList {
	private List<Song> songList;

	public List<Song> getSongList() {
		return songList;
	}
}
