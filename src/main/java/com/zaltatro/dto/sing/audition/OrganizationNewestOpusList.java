/*
 * Carries an organization's recent activity: online and offline participant lists, a separate
 * offline count, and the newest works as OrganizationNewestOpusItem entries. Each field is set and
 * read independently through its accessors.
 */
package com.zaltatro.dto.sing.audition;

import java.util.ArrayList;

/**
 * 组织者赛事-组织作品-实体
 * 
 * 
 */
public class OrganizationNewestOpusList {

	/**
	 * 线上选手列表
	 */
	private ArrayList<AuditionPlayer> participantList;

	/**
	 * 线下选手数量
	 */
	private int offline;

	/**
	 * 线下选手列表
	 */
	private ArrayList<AuditionPlayer> offlineParticipantList;

	/**
	 * 用户所在组织动态作品列表
	 */
	private ArrayList<OrganizationNewestOpusItem> opusList;

	/**
	 * The offline count is stored on its own and is not derived from offlineParticipantList, so
	 * nothing here keeps the two in step.
	 */
	public int getOffline() {
		return offline;
	}

	public void setOffline(int offline) {
		this.offline = offline;
	}

	public ArrayList<AuditionPlayer> getParticipantList() {
		return participantList;
	}

	public void setParticipantList(ArrayList<AuditionPlayer> participantList) {
		this.participantList = participantList;
	}

	public ArrayList<AuditionPlayer> getOfflineParticipantList() {
		return offlineParticipantList;
	}

	public void setOfflineParticipantList(
			ArrayList<AuditionPlayer> offlineParticipantList) {
		this.offlineParticipantList = offlineParticipantList;
	}

	public ArrayList<OrganizationNewestOpusItem> getOpusList() {
		return opusList;
	}

	public void setOpusList(ArrayList<OrganizationNewestOpusItem> opusList) {
		this.opusList = opusList;
	}

}
