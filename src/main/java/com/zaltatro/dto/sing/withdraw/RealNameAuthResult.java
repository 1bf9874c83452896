/*
 * Carries one integer code with a getter and no setter.
 */
package com.zaltatro.dto.sing.withdraw;

public class RealNameAuthResult {
	private int code;

	public int getCode() {
		return code;
	}
}
