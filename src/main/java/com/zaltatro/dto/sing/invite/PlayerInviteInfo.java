/*
 * Holds a player's invite settings and totals: counts with a display string, a Gift list, a count
 * of confirm-time choices, a cap on invites in progress, and a day threshold for a hint. Each
 * field is set and read on its own. inviteTotalStr is not derived from inviteTotal here, so both
 * have to be set.
 */
package com.zaltatro.dto.sing.invite;

import com.zaltatro.dto.sing.gift.Gift;

import java.util.List;

/**
 * 用户的邀歌信息
 */
public class PlayerInviteInfo {
	private int inviteTotal;// 邀歌总数
	private int inviteSuccess;// 邀歌成功数
	private String inviteTotalStr;// 邀歌总数的显示文本

	/**
	 * Null until setList is called. The getter returns the same list object it was given, so
	 * changes made to that list show through.
	 */
	private List<Gift> list;// 礼物列表

	private int confirmTime;// 邀歌时选择确认时间的个数

	private int maxInvitingNum;// 最大邀请中的个数
	private int overTime;// 超过多少天, 对应确认时间时, 给出的提示 (大于'overTime'天以后的时间)


	public int getMaxInvitingNum() {
		return maxInvitingNum;
	}

	public void setMaxInvitingNum(int maxInvitingNum) {
		this.maxInvitingNum = maxInvitingNum;
	}

	public int getConfirmTime() {
		return confirmTime;
	}

	public void setConfirmTime(int confirmTime) {
		this.confirmTime = confirmTime;
	}

	public int getOverTime() {
		return overTime;
	}

	public void setOverTime(int overTime) {
		this.overTime = overTime;
	}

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

	public String getInviteTotalStr() {
		return inviteTotalStr;
	}

	public void setInviteTotalStr(String inviteTotalStr) {
		this.inviteTotalStr = inviteTotalStr;
	}

	public List<Gift> getList() {
		return list;
	}

	public void setList(List<Gift> list) {
		this.list = list;
	}

}
