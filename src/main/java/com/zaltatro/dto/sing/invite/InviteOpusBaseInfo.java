/*
 * Wraps a single int opusId, exposed only through its getter.
 */
package com.zaltatro.dto.sing.invite;

public class InviteOpusBaseInfo {
	private int opusId;

	public int getOpusId() {
		return opusId;
	}
}
