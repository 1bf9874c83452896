package com.zaltatro.dto.sing.invite;

public class RejectInviteResponse {
	private String reason;
	private long remainingTime;
	private int result;
	private int status;

	public String getReason() {
		return reason;
	}

	public long getRemainingTime() {
		return remainingTime;
	}

	public int getResult() {
		return result;
	}

	public int getStatus() {
		return status;
	}
}
