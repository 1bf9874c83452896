/*
 * Holds int type and status codes, an evilRejectLimit value, and two int flags, isOverLimit and
 * isOverEvilRejectLimit, all exposed only through getters.
 */
package com.zaltatro.dto.sing.invite;

public class SAcceptInviteType {
	private int evilRejectLimit;
	private int isOverEvilRejectLimit;
	private int isOverLimit;
	private int status;
	private int type;

	public int getEvilRejectLimit() {
		return evilRejectLimit;
	}

	public int getIsOverEvilRejectLimit() {
		return isOverEvilRejectLimit;
	}

	public int getIsOverLimit() {
		return isOverLimit;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}
}
