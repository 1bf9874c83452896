/*
 * Holds a type and viewType; its int constructor fills type alone.
 */
package com.zaltatro.ktv.android.zone.event;

public class ChorusSwitchEvent {
	public int type;
	public int viewType;

	public ChorusSwitchEvent() {
	}

	public ChorusSwitchEvent(int type) {
		this.type = type;
	}
}
