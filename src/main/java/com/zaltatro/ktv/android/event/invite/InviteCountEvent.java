/*
 * Carries one int count, set through the constructor and read by getCount.
 */
package com.zaltatro.ktv.android.event.invite;

public class InviteCountEvent {
	public int count;

	public InviteCountEvent() {
	}

	public InviteCountEvent(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
