/*
 * Holds togglePlay and openPlayPage flags, the same pair PlayStateEvent carries, false by default.
 */
package com.zaltatro.ktv.android.zone.event;

public class ZoneViewEvent {
	public boolean togglePlay;
	public boolean openPlayPage;

	public ZoneViewEvent() {
	}

	public ZoneViewEvent(boolean togglePlay, boolean openPlayPage) {
		this.togglePlay = togglePlay;
		this.openPlayPage = openPlayPage;
	}
}
