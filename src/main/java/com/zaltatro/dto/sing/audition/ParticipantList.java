/*
 * Carries a preliminary-round player list: ranked online participants, an offline count and a
 * separate offline list. It also holds the time the results were calculated.
 */
package com.zaltatro.dto.sing.audition;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织赛事-预选赛-选手列表-实体
 * 
 * 
 */
public class ParticipantList{

	/**
	 * 结果计算时间

	 */
	private long calResultTime;

	/**
	 * 选手列表
	 */
	private List<PlayerRankInfo> participantList;

	/**
	 * 线下选手数量
	 */
	private int offline;

	/**
	 * 线下选手列表
	 */
	private ArrayList<PlayerRankInfo> offlineParticipantList;
	
	

	/**
	 * Stays 0 until setCalResultTime is called.
	 */
	public long getCalResultTime() {
		return calResultTime;
	}

	public void setCalResultTime(long calResultTime) {
		this.calResultTime = calResultTime;
	}

	public List<PlayerRankInfo> getParticipantList() {
		return participantList;
	}

	public void setParticipantList(List<PlayerRankInfo> participantList) {
		this.participantList = participantList;
	}

	/**
	 * offline is kept apart from offlineParticipantList and is not computed from its size, so the
	 * two can differ.
	 */
	public int getOffline() {
		return offline;
	}

	public void setOffline(int offline) {
		this.offline = offline;
	}

	public ArrayList<PlayerRankInfo> getOfflineParticipantList() {
		return offlineParticipantList;
	}

	public void setOfflineParticipantList(
			ArrayList<PlayerRankInfo> offlineParticipantList) {
		this.offlineParticipantList = offlineParticipantList;
	}

}
