/*
 * Pairs a PlayerBase with an invite count; CanInviteUsers holds lists of these.
 */
package com.zaltatro.dto.sing.invite;

import com.zaltatro.dto.sing.scommon.PlayerBase;

/**
 * 我的最近邀歌信息，以及我的最近邀唱过的用户
 */
public class InviteFavoriteInfo {

	private PlayerBase playerBase;// 基本信息

	/**
	 * Stays at zero until setInviteCount is called.
	 */
	private int inviteCount;

	public int getInviteCount() {
		return inviteCount;
	}

	public void setInviteCount(int inviteCount) {
		this.inviteCount = inviteCount;
	}

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}

}
