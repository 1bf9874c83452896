package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.dto.sing.opus.SOpusLyric;

/**
 * Lyric of the opus, null when loading failed.
 */
public class LyricLoadedEvent {
	public SOpusLyric lyric;

	public LyricLoadedEvent(SOpusLyric lyric) {
		this.lyric = lyric;
	}
}
