/*
 * Pairs an int type with a selected flag; without arguments they are 0 and false.
 */
package com.zaltatro.ktv.android.event.song;

public class TabSelectedEvent {
	public int type;
	public boolean selected;

	public TabSelectedEvent() {
	}

	public TabSelectedEvent(int type, boolean selected) {
		this.type = type;
		this.selected = selected;
	}
}
