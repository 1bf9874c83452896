/*
 * Wraps one list of InviteAchievementInfo entries, each a PBOpusInfo with its id.
 */
package com.zaltatro.dto.sing.invite;

import java.util.List;

public class SInviteAchievement{

	private List<InviteAchievementInfo> list;

	public List<InviteAchievementInfo> getList() {
		return list;
	}

	public void setList(List<InviteAchievementInfo> list) {
		this.list = list;
	}
}
