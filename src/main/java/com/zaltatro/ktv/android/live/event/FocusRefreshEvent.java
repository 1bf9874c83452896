package com.zaltatro.ktv.android.live.event;

/**
 * Asks the pages that show followed live rooms to refresh.
 */
public class FocusRefreshEvent {
	public final int type;

	public FocusRefreshEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
