/*
 * Carries a bank's name and icon string, each with only a getter.
 */
package com.zaltatro.dto.sing.withdraw;

public class BankInfo {
	private String bankIcon;
	private String bankName;

	public String getBankIcon() {
		return bankIcon;
	}

	public String getBankName() {
		return bankName;
	}
}
