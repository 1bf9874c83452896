/*
 * Carries one sign string with a getter and no setter.
 */
package com.zaltatro.dto.sing.withdraw;

public class AlipayAuthSign {
	private String sign;

	public String getSign() {
		return sign;
	}
}
