/*
 * Wraps the list of LBSInvitePlayer entries, each a player paired with a distance.
 */
package com.zaltatro.dto.sing.rank;

import java.util.List;

public class SGetLBSInvitePlayerList {
	private List<LBSInvitePlayer> inviteList;

	public List<LBSInvitePlayer> getInviteList() {
		return inviteList;
	}

	public void setInviteList(List<LBSInvitePlayer> inviteList) {
		this.inviteList = inviteList;
	}
}
