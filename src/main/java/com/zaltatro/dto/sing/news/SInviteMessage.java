/*
 * Wraps a list of InviteMessage items, stored by reference and null until set.
 */
package com.zaltatro.dto.sing.news;

import java.util.List;

public class SInviteMessage{

	private List<InviteMessage> list;

	public List<InviteMessage> getList() {
		return list;
	}

	public void setList(List<InviteMessage> list) {
		this.list = list;
	}

}
