/*
 * Holds a list of Song and a separate songListCount, which is stored as given and not computed
 * from the list.
 */
package com.zaltatro.dto.sing.song.newsongs;

import com.zaltatro.dto.sing.song.songs.Song;
import java.util.List;

public class RespThemeSongIndex {
	private List<Song> songList;
	private int songListCount;

	public List<Song> getSongList() {
		return songList;
	}

	public int getSongListCount() {
		return songListCount;
	}
}
