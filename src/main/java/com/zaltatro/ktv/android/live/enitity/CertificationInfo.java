package com.zaltatro.ktv.android.live.enitity;

/**
 * Real-name certification state of a player who wants to open a live room.
 */
public class CertificationInfo {
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
