/*
 * Pairs an int type with a success flag; with no arguments they are 0 and false.
 */
package com.zaltatro.ktv.android.event.contribute;

public class ContributeEvent {
	public int type;
	public boolean success;

	public ContributeEvent() {
	}

	public ContributeEvent(int type, boolean success) {
		this.type = type;
		this.success = success;
	}

	public int getType() {
		return type;
	}

	public boolean isSuccess() {
		return success;
	}
}
