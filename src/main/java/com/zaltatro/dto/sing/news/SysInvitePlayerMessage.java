/*
 * Pairs one SysMessage with a list of LBSInvitePlayer entries. MessageType maps its SYSTEM code to
 * this class, so a system message carries both parts together.
 */
package com.zaltatro.dto.sing.news;

import com.zaltatro.dto.sing.rank.LBSInvitePlayer;

import java.util.List;

public class SysInvitePlayerMessage {
	
	private List<LBSInvitePlayer> randomInvitePlayers;
	private SysMessage sysMessage;
	
	
	public List<LBSInvitePlayer> getRandomInvitePlayers() {
		return randomInvitePlayers;
	}
	public void setRandomInvitePlayers(List<LBSInvitePlayer> randomInvitePlayers) {
		this.randomInvitePlayers = randomInvitePlayers;
	}
	public SysMessage getSysMessage() {
		return sysMessage;
	}
	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}
	
}
