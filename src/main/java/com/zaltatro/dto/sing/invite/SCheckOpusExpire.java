/*
 * Wraps a single int status code, exposed only through its getter.
 */
package com.zaltatro.dto.sing.invite;

public class SCheckOpusExpire {
	private int status;

	public int getStatus() {
		return status;
	}
}
