/*
 * Event carrying one SOpusLyric object, set through the constructor and read from the public
 * field.
 */
package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.dto.sing.opus.SOpusLyric;
import com.zaltatro.ktv.android.common.event.BaseEvent;

public class OpusLyricEvent extends BaseEvent {
	public SOpusLyric lyric;

	public OpusLyricEvent(SOpusLyric lyric) {
		this.lyric = lyric;
	}
}
