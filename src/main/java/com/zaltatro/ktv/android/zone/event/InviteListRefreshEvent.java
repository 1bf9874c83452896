/*
 * Carries a single int type, zero when built with no argument.
 */
package com.zaltatro.ktv.android.zone.event;

public class InviteListRefreshEvent {
	public int type;

	public InviteListRefreshEvent() {
	}

	public InviteListRefreshEvent(int type) {
		this.type = type;
	}
}
