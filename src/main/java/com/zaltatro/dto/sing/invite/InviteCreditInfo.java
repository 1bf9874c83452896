/*
 * Holds three int invite-credit counters (successes, total and recent evil rejections), each
 * starting at zero and set on its own. The class keeps no relation between them.
 */
package com.zaltatro.dto.sing.invite;

/**
 * 邀歌信用
 *
 */
public class InviteCreditInfo {

	private int inviteSuccess;
	private int inviteTotal;
	private int recentEvilReject;

	public int getInviteTotal() {
		return inviteTotal;
	}

	public void setInviteTotal(int inviteTotal) {
		this.inviteTotal = inviteTotal;
	}

	public int getInviteSuccess() {
		return inviteSuccess;
	}

	public void setInviteSuccess(int inviteSuccess) {
		this.inviteSuccess = inviteSuccess;
	}

	public int getRecentEvilReject() {
		return recentEvilReject;
	}

	public void setRecentEvilReject(int recentEvilReject) {
		this.recentEvilReject = recentEvilReject;
	}

}
