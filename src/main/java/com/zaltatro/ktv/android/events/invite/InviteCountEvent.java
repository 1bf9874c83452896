package com.zaltatro.ktv.android.events.invite;

public class InviteCountEvent {
	public int count;

	public InviteCountEvent() {
	}

	public InviteCountEvent(int count) {
		this.count = count;
	}
}
