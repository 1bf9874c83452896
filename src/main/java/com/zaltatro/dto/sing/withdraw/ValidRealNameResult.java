package com.zaltatro.dto.sing.withdraw;

/**
 * Carries one integer status with a getter and no setter.
 */
public class ValidRealNameResult {
	private int status;

	public int getStatus() {
		return status;
	}
}
