/*
 * Carries two flags, togglePlay and openPlayPage, both false when built with no arguments.
 */
package com.zaltatro.ktv.android.zone.event;

public class PlayStateEvent {
	public boolean togglePlay;
	public boolean openPlayPage;

	public PlayStateEvent() {
	}

	public PlayStateEvent(boolean togglePlay, boolean openPlayPage) {
		this.togglePlay = togglePlay;
		this.openPlayPage = openPlayPage;
	}
}
