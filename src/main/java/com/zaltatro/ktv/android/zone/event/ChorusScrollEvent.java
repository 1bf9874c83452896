/*
 * Carries a type and a viewType; the one-argument constructor sets only type.
 */
package com.zaltatro.ktv.android.zone.event;

public class ChorusScrollEvent {
	public int type;
	public int viewType;

	public ChorusScrollEvent() {
	}

	public ChorusScrollEvent(int type) {
		this.type = type;
	}
}
