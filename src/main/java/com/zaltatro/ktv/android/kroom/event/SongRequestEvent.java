package com.zaltatro.ktv.android.kroom.event;

import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * A song picked to sing in a KTV room, with the statistics type of the page it was picked on.
 */
public class SongRequestEvent {
	public final SongInfo songInfo;
	public final int statType;

	public SongRequestEvent(SongInfo songInfo, int statType) {
		this.songInfo = songInfo;
		this.statType = statType;
	}

	public SongInfo getSongInfo() {
		return songInfo;
	}

	public int getStatType() {
		return statType;
	}
}
