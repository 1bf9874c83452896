package com.zaltatro.dto.sing.withdraw;

/**
 * Carries one integer status with a getter and no setter.
 */
public class UnbundlingAlipayResult {
	private int status;

	public int getStatus() {
		return status;
	}
}
