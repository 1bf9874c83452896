/*
 * Read-only pair of a long opus id and an int status.
 */
package com.zaltatro.dto.sing.invite;

public class SInviteOpusStatus {
	private long opusId;
	private int status;

	public long getOpusId() {
		return opusId;
	}

	public int getStatus() {
		return status;
	}
}
