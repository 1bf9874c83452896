package com.zaltatro.ktv.android.record.event;

/**
 * A key of the hardware remote or the bluetooth microphone while recording: 2 louder, 8 softer,
 * 10 and 11 pitch up and down, 3 skip the interlude.
 */
public class VolumeKeyEvent {

	private int type;

	public VolumeKeyEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public int getKey() {
		return type;
	}
}
