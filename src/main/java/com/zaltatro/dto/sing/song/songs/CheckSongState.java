/*
 * Wraps one int state value, read through its getter only.
 */
package com.zaltatro.dto.sing.song.songs;

public class CheckSongState {
	private int state;

	public int getState() {
		return state;
	}
}
