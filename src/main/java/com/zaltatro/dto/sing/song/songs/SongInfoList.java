/*
 * Holds a list of SongInfo entries behind a getter; no code in the class assigns the list.
 */
package com.zaltatro.dto.sing.song.songs;

import java.util.List;

public class SongInfoList {
	private List<com.zaltatro.dto.sing.song.songs.SongInfo> songList;

	public List<com.zaltatro.dto.sing.song.songs.SongInfo> getSongList() {
		return songList;
	}
}
