/*
 * Holds int result and status codes plus a reason string, all exposed only through getters.
 */
package com.zaltatro.dto.sing.invite;

public class InviteAppealResult {
	private String reason;
	private int result;
	private int status;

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
