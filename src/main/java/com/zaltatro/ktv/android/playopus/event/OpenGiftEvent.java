/*
 * Asks for the gift panel; sourceType stays 0 unless given.
 */
package com.zaltatro.ktv.android.playopus.event;

/**
 * Opens the gift panel.
 */
public class OpenGiftEvent {
	public int sourceType;

	public OpenGiftEvent() {
	}

	public OpenGiftEvent(int sourceType) {
		this.sourceType = sourceType;
	}
}
