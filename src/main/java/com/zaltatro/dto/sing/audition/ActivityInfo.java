/*
 * Describes one audition activity as a flat value object: group and organization ids and names,
 * participant and vote times as long values, status and popup codes, and nested lists of banners,
 * buttons, tabs and top-ranked players. The outer class declares only getters, so its fields can
 * only be filled by reflection or keep their Java defaults.
 */
package com.zaltatro.dto.sing.audition;

import java.util.List;

public class ActivityInfo {
	private int activityId;
	/**
	 * Reference fields that are never filled stay null, so each list getter can return null rather
	 * than an empty list.
	 */
	private List<BannerListBean> bannerList;
	private List<FunctionButtonInfo> buttonList;
	private int chooseOrg;
	private int groupId;
	private String groupName;
	private int organizationId;
	private String organizationLogo;
	private String organizationName;
	private int organizationRank;
	private long participantEndTime;
	private int participantsNum;
	private int popup;
	private int promoted;
	private int status;
	private List<FunctionButtonInfo> tabList;
	private List<AuditionPlayer> topRank;
	private long voteEndTime;
	private long voteStartTime;

	public int getActivityId() {
		return activityId;
	}

	public List<BannerListBean> getBannerList() {
		return bannerList;
	}

	public List<FunctionButtonInfo> getButtonList() {
		return buttonList;
	}

	public int getChooseOrg() {
		return chooseOrg;
	}

	public int getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getOrganizationId() {
		return organizationId;
	}

	public String getOrganizationLogo() {
		return organizationLogo;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public int getOrganizationRank() {
		return organizationRank;
	}

	public long getParticipantEndTime() {
		return participantEndTime;
	}

	public int getParticipantsNum() {
		return participantsNum;
	}

	public int getPopup() {
		return popup;
	}

	public int getPromoted() {
		return promoted;
	}

	public int getStatus() {
		return status;
	}

	public List<FunctionButtonInfo> getTabList() {
		return tabList;
	}

	public List<AuditionPlayer> getTopRank() {
		return topRank;
	}

	public long getVoteEndTime() {
		return voteEndTime;
	}

	public long getVoteStartTime() {
		return voteStartTime;
	}

	/**
	 * A banner of the activity: its image and the address it opens.
	 */
	public static class BannerListBean {
		private String bannerUrl;
		private String content;

		public String getBannerUrl() {
			return bannerUrl;
		}

		/**
		 * Unlike the outer class, BannerListBean has setters, so a banner can be built or edited
		 * directly in code.
		 */
		public void setBannerUrl(String bannerUrl) {
			this.bannerUrl = bannerUrl;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
