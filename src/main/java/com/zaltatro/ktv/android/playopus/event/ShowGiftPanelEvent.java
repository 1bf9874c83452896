package com.zaltatro.ktv.android.playopus.event;

/**
 * Shows the gift panel (type 0 the default panel).
 */
public class ShowGiftPanelEvent {
	public int type;

	public ShowGiftPanelEvent() {
	}

	public ShowGiftPanelEvent(int type) {
		this.type = type;
	}
}
