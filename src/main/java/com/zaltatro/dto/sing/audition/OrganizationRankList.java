/*
 * Holds an organization's list of participant rankings together with a tip string shown alongside
 * them. Both are plain fields set and read through accessors.
 */
package com.zaltatro.dto.sing.audition;

import java.util.List;

/**
 * 参赛选手排名
 * 
 * 
 */
public class OrganizationRankList {

	/**
	 * 组织参赛选手列表
	 */
	private List<OrganizationRank> organizationRank;

	/**
	 * 显示文本，诸如X组织在XX赛事中
	 */
	private String tip;

	public List<OrganizationRank> getOrganizationRank() {
		return organizationRank;
	}

	public void setOrganizationRank(
			List<OrganizationRank> organizationRank) {
		this.organizationRank = organizationRank;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

}
