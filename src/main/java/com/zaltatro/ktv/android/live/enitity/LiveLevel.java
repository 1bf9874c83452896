package com.zaltatro.ktv.android.live.enitity;

/**
 * A score level to show at a time (ms) of the song.
 */
public class LiveLevel {
	private final long time;
	private final int level;

	public LiveLevel(long time, int level) {
		this.time = time;
		this.level = level;
	}

	public long getTime() {
		return time;
	}

	public int getLevel() {
		return level;
	}
}
