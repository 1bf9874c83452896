package com.zaltatro.ktv.android.playopus.event;

/**
 * Praise state of the opus changed.
 */
public class PraiseChangedEvent2 {
	public boolean praised;

	public PraiseChangedEvent2(boolean praised) {
		this.praised = praised;
	}
}
