/*
 * Carries one state code from the constants below. Codes 1 to 4 are playback states, and 5 and 6
 * are other signals.
 */
package com.zaltatro.ktv.android.playopus.event;

/**
 * Play state of the opus page.
 */
public class PlayOpusStateEvent {
	public static final int STATE_PLAY = 1;
	public static final int STATE_CONTINUE = 2;
	public static final int STATE_STOP = 3;
	public static final int STATE_PAUSE = 4;
	/**
	 * TYPE_HASH_READY and OPUS_HASH_READY share the value 5, so a subscriber cannot tell them
	 * apart.
	 */
	public static final int TYPE_HASH_READY = 5;
	public static final int OPUS_HASH_READY = 5;
	public static final int TYPE_SERVICE_CREATE = 6;

	public int state;

	public PlayOpusStateEvent(int state) {
		this.state = state;
	}
}
