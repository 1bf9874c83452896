/*
 * Carries a single int state, which is 0 with the no-arg constructor.
 */
package com.zaltatro.ktv.android.event;

public class PlayGiftPanelEvent {
	public int state;

	public PlayGiftPanelEvent() {
	}

	public PlayGiftPanelEvent(int state) {
		this.state = state;
	}
}
