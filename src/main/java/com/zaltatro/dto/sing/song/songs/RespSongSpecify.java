/*
 * Wraps a single Song, read through getSong.
 */
package com.zaltatro.dto.sing.song.songs;

public class RespSongSpecify {
	private Song song;

	public Song getSong() {
		return song;
	}
}
