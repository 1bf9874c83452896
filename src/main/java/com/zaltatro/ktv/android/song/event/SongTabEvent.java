package com.zaltatro.ktv.android.song.event;

/**
 * Switches the song tab.
 */
public class SongTabEvent {
	public int tab;

	public SongTabEvent() {
	}

	public SongTabEvent(int tab) {
		this.tab = tab;
	}
}
