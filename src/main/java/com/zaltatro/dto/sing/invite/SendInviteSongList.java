/*
 * Read-only holder of a list of SendInviteSongInfo entries and a success count kept apart from the
 * list size.
 */
package com.zaltatro.dto.sing.invite;

import java.util.List;

public class SendInviteSongList {
	private List<SendInviteSongInfo> list;
	private int successNum;

	public List<SendInviteSongInfo> getList() {
		return list;
	}

	public int getSuccessNum() {
		return successNum;
	}
}
