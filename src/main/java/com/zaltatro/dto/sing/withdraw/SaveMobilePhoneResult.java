/*
 * Carries one integer status with a getter and no setter.
 */
package com.zaltatro.dto.sing.withdraw;

public class SaveMobilePhoneResult {
	private int status;

	public int getStatus() {
		return status;
	}
}
