/*
 * Wraps the list of WholeInviteInfo entries under wholeInviteOpus; it is null until
 * setWholeInviteOpus is called.
 */
package com.zaltatro.dto.sing.invite;

import java.util.List;

public class WholeInviteList {

	private List<WholeInviteInfo> wholeInviteOpus;

	public List<WholeInviteInfo> getWholeInviteOpus() {
		return wholeInviteOpus;
	}

	public void setWholeInviteOpus(List<WholeInviteInfo> wholeInviteOpus) {
		this.wholeInviteOpus = wholeInviteOpus;
	}
	
}
