/*
 * Holds two lists of Song, songList and songListBefore, both read-only through getters.
 */
package com.zaltatro.dto.sing.song.songs;

import java.util.List;

public class NewSongList {
	private List<Song> songList;
	private List<Song> songListBefore;

	public List<Song> getSongList() {
		return songList;
	}

	public List<Song> getSongListBefore() {
		return songListBefore;
	}
}
