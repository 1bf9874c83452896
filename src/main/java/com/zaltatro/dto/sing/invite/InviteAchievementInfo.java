/*
 * Pairs a PBOpusInfo with a long id for one entry.
 */
package com.zaltatro.dto.sing.invite;

import com.zaltatro.dto.sing.opus.PBOpusInfo;

/**
 * 邀歌成就墙的作品数据
 */
public class InviteAchievementInfo {

	/**
	 * Starts as a fresh PBOpusInfo, so getOpusInfo returns null only if setOpusInfo was given
	 * null.
	 */
	private PBOpusInfo opusInfo = new PBOpusInfo();// 作品信息
	private long id;// 作品id

	public PBOpusInfo getOpusInfo() {
		return opusInfo;
	}

	public void setOpusInfo(PBOpusInfo opusInfo) {
		this.opusInfo = opusInfo;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
