package com.zaltatro.ktv.android.playopus.event;

/**
 * A tab of the opus panel was selected.
 */
public class PlayOpusTabEvent {
	public int position;
}
