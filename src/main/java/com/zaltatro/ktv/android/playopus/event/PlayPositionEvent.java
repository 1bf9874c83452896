package com.zaltatro.ktv.android.playopus.event;

/**
 * Play position in the chorus ranking.
 */
public class PlayPositionEvent {
	public int position;
}
