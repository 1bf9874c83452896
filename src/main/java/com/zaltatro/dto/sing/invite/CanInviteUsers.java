/*
 * Holds two lists of invitable players with their invite counts, plus a LotteryInfo. Fields are
 * set and read without checks, so each stays null until its setter is called.
 */
package com.zaltatro.dto.sing.invite;

import com.zaltatro.dto.sing.scommon.LotteryInfo;

import java.util.List;

/**
 * 用户的可以邀对方,最近邀过一次的用户 包括他的邀歌总次数，以及他的基本信息
 */
public class CanInviteUsers {

	private List<InviteFavoriteInfo> playerList;

	private List<InviteFavoriteInfo> playerRedsList;
	
	private LotteryInfo lotteryInfo;

	/**
	 * Returns the list stored by setPlayerList; the getter and setter use different names.
	 */
	public List<InviteFavoriteInfo> getRecent() {
		return playerList;
	}

	public void setPlayerList(List<InviteFavoriteInfo> playerList) {
		this.playerList = playerList;
	}

	/**
	 * Returns the list stored by setPlayerRedsList.
	 */
	public List<InviteFavoriteInfo> getFavorite() {
		return playerRedsList;
	}

	public void setPlayerRedsList(List<InviteFavoriteInfo> playerRedsList) {
		this.playerRedsList = playerRedsList;
	}

	public LotteryInfo getLotteryInfo() {
		return lotteryInfo;
	}

	public void setLotteryInfo(LotteryInfo lotteryInfo) {
		this.lotteryInfo = lotteryInfo;
	}

}
