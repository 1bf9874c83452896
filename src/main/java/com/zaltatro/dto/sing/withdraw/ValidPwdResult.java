/*
 * Carries a status and an allowNum integer, each with only a getter.
 */
package com.zaltatro.dto.sing.withdraw;

public class ValidPwdResult {
	private int allowNum;
	private int status;

	public int getAllowNum() {
		return allowNum;
	}

	public int getStatus() {
		return status;
	}
}
