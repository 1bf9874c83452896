/*
 * Carries a row position and a selected index; the empty constructor leaves both at zero until the
 * public fields are set.
 */
package com.zaltatro.ktv.android.share.event;

public class RemarkSelectEvent {
	public int position;
	public int selectedIndex;

	public RemarkSelectEvent() {
	}

	public RemarkSelectEvent(int position, int selectedIndex) {
		this.position = position;
		this.selectedIndex = selectedIndex;
	}

	public int getPosition() {
		return position;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
}
