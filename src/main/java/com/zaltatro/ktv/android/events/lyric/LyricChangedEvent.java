package com.zaltatro.ktv.android.events.lyric;

/**
 * Tells the recording page that the lyric file of the song changed; an empty path keeps the
 * current lyrics.
 */
public class LyricChangedEvent {
	private String path;

	public LyricChangedEvent() {
	}

	public LyricChangedEvent(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
