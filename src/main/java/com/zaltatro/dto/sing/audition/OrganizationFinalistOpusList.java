/*
 * Wraps the list of finalist entries, each a player with their works. The getter returns the
 * stored list itself, which is null until set.
 */
package com.zaltatro.dto.sing.audition;

import java.util.ArrayList;

/**
 * 组织者赛事-组织方入围作品列表 实体
 * 
 * 
 */
public class OrganizationFinalistOpusList {

	/**
	 * 选手信息&入围作品列表
	 */
	private ArrayList<OrganizationFinalistItem> finalist;

	public ArrayList<OrganizationFinalistItem> getFinalist() {
		return finalist;
	}

	public void setFinalist(ArrayList<OrganizationFinalistItem> finalist) {
		this.finalist = finalist;
	}

}
