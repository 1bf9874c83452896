/*
 * Wraps one int song id, read through its getter only.
 */
package com.zaltatro.dto.sing.song.newsongs;

public class RespGenSongId {
	private int songId;

	public int getSongId() {
		return songId;
	}
}
