/*
 * Carries one int tab, zero when built with no argument.
 */
package com.zaltatro.ktv.android.zone.event;

public class PlayingOpusEvent {
	public int tab;

	public PlayingOpusEvent() {
	}

	public PlayingOpusEvent(int tab) {
		this.tab = tab;
	}
}
