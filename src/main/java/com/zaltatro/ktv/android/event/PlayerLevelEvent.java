/*
 * Carries a level info string given at construction; there is no no-arg constructor.
 */
package com.zaltatro.ktv.android.event;

public class PlayerLevelEvent {
	public String levelInfo;

	public PlayerLevelEvent(String levelInfo) {
		this.levelInfo = levelInfo;
	}
}
