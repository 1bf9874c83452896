/*
 * Wraps a single int isSuccess value, exposed only through its getter.
 */
package com.zaltatro.dto.sing.audition;

public class AddParticipantResult {
	private int isSuccess;

	public int getIsSuccess() {
		return isSuccess;
	}
}
