/*
 * Holds a status, a boxed invite id that may be null and an int opus id; the fields are public and
 * also exposed through getters.
 */
package com.zaltatro.ktv.android.event.invite;

public class InviteStatusEvent {
	public int status;
	public Long inviteId;
	public int opusId;

	public InviteStatusEvent() {
	}

	public InviteStatusEvent(int status, Long inviteId, int opusId) {
		this.status = status;
		this.inviteId = inviteId;
		this.opusId = opusId;
	}

	public int getStatus() {
		return status;
	}

	public Long getInviteId() {
		return inviteId;
	}

	public int getOpusId() {
		return opusId;
	}
}
