package com.zaltatro.ktv.android.record.helper;

/**
 * Status of an invited song; a non-null status means the invitation is still pending.
 */
public class SongStatusInfo {

	private String status;

	public SongStatusInfo() {
	}

	public SongStatusInfo(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
