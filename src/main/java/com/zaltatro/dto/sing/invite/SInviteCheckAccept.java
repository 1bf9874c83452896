/*
 * Read-only holder of an opus id, reason text, result code and status; no code here assigns them.
 */
package com.zaltatro.dto.sing.invite;

public class SInviteCheckAccept {
	private int opusId;
	private String reason;
	private int result;
	private int status;

	public int getOpusId() {
		return opusId;
	}

	public String getReason() {
		return reason;
	}

	public int getResult() {
		return result;
	}

	public int getStatus() {
		return status;
	}
}
