/*
 * Links a long work id to its InviteOpusInfo detail; GetInviteOpusList holds a list of these
 * items.
 */
package com.zaltatro.dto.sing.invite;

/**
 * 邀歌成就墙
 */
public class InviteOpusItem {
	private long id;// 作品id
	private InviteOpusInfo opusInfo;// 作品的详细

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public InviteOpusInfo getOpusInfo() {
		return opusInfo;
	}

	public void setOpusInfo(InviteOpusInfo opusInfo) {
		this.opusInfo = opusInfo;
	}

}
