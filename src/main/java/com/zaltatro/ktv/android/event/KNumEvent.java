/*
 * Pairs a success flag with a long value; with no arguments they are false and 0.
 */
package com.zaltatro.ktv.android.event;

public class KNumEvent {
	public boolean success;
	public long value;

	public KNumEvent() {
	}

	public KNumEvent(boolean success, long value) {
		this.success = success;
		this.value = value;
	}

	public boolean isSuccess() {
		return success;
	}

	public long getValue() {
		return value;
	}
}
