/*
 * Carries one integer type with a getter and no setter.
 */
package com.zaltatro.dto.sing.withdraw;

public class SavePwdResult {
	private int type;

	public int getType() {
		return type;
	}
}
