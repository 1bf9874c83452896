/*
 * Carries int result and status codes, a reason string and an int remainingTime, all exposed only
 * through getters.
 */
package com.zaltatro.dto.sing.invite;

public class AcceptInvite {
	private String reason;
	private int remainingTime;
	private int result;
	private int status;

	public String getReason() {
		return reason;
	}

	public int getRemainingTime() {
		return remainingTime;
	}

	public int getResult() {
		return result;
	}

	public int getStatus() {
		return status;
	}
}
