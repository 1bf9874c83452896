/*
 * Menu entry with a date string and a Song, plus groupIndex and groupStart, which are the only
 * fields that can be set; date and song can only be read.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.song.songs.Song;

public class NextTimeSongMenu {
	private String date;
	private int groupIndex;
	private boolean groupStart;
	private Song song;

	public String getDate() {
		return date;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public boolean isGroupStart() {
		return groupStart;
	}

	public void setGroupStart(boolean groupStart) {
		this.groupStart = groupStart;
	}

	public Song getSong() {
		return song;
	}
}
