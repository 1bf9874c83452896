/*
 * Carries one lyric id string, null when built with the no-argument constructor.
 */
package com.zaltatro.ktv.android.event.lyric;

public class LyricSelectedEvent {
	public String lyricId;

	public LyricSelectedEvent() {
	}

	public LyricSelectedEvent(String lyricId) {
		this.lyricId = lyricId;
	}

	public String getLyricId() {
		return lyricId;
	}
}
