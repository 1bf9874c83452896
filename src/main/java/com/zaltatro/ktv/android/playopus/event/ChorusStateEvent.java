package com.zaltatro.ktv.android.playopus.event;

/**
 * Chorus list state (0 none).
 */
public class ChorusStateEvent {
	public int state;
}
