/*
 * A chat message for a follow action, carrying follow status, fan count and a wealth level.
 * getWealthLevelId returns the same rich_level as getRich_level, so IWealthLevel callers see the
 * stored value.
 */
package com.zaltatro.ktv.android.live.enitity;

import com.zaltatro.dto.sing.player.IWealthLevel;

/**
 * 加关注
 */
public class FocusMsg extends BaseChatMsg implements IWealthLevel {
	private int followStatus; // 是否已经关注
	private int fanNum; // 粉丝数
	private int rich_level; //富豪等级
	
	public void setRich_level(int rich_level) {
		this.rich_level = rich_level;
	}
	public int getFollowStatus() {
		return followStatus;
	}
	public void setFollowStatus(int followStatus) {
		this.followStatus = followStatus;
	}
	public int getFanNum() {
		return fanNum;
	}
	public void setFanNum(int fanNum) {
		this.fanNum = fanNum;
	}
	public int getRich_level() {
		return rich_level;
	}

	@Override
	public int getWealthLevelId() {
		return rich_level;
	}
}
