package com.zaltatro.ktv.android.playopus.event;

/**
 * The hash of the playing opus changed.
 */
public class OpusHashChangedEvent {
	public static final int TYPE_HASH_CHANGED = 1;
	public static final int OPUS_CHANGED = 1;

	public int type;

	public OpusHashChangedEvent(int type) {
		this.type = type;
	}
}
