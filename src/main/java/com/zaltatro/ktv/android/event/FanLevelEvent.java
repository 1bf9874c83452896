/*
 * Carries an optional LevelInfo with a current level. hasLevelInfo is false when the event is
 * built without one or given null.
 */
package com.zaltatro.ktv.android.event;

public class FanLevelEvent {
	public LevelInfo levelInfo;

	public FanLevelEvent() {
	}

	public FanLevelEvent(LevelInfo levelInfo) {
		this.levelInfo = levelInfo;
	}

	public boolean hasLevelInfo() {
		return levelInfo != null;
	}

	public static class LevelInfo {
		public int currLevel;

		public LevelInfo() {
		}

		public LevelInfo(int currLevel) {
			this.currLevel = currLevel;
		}
	}
}
