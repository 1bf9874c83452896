/*
 * Wraps a single list of InviteOpusItem entries; the list stays null until setList is called.
 */
package com.zaltatro.dto.sing.invite;

import java.util.List;

/**
 * 作品作品的邀歌中作品数据
 */
public class GetInviteOpusList {

	private List<InviteOpusItem> list;

	/**
	 * 作品数据
	 */
	public List<InviteOpusItem> getList() {
		return list;
	}

	public void setList(List<InviteOpusItem> list) {
		this.list = list;
	}
}
