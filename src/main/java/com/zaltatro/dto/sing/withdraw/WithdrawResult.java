/*
 * Carries four integers, status, remainTime, tax and taxMoney, each with only a getter.
 */
package com.zaltatro.dto.sing.withdraw;

public class WithdrawResult {
	private int remainTime;
	private int status;
	private int tax;
	private int taxMoney;

	public int getRemainTime() {
		return remainTime;
	}

	public int getStatus() {
		return status;
	}

	public int getTax() {
		return tax;
	}

	public int getTaxMoney() {
		return taxMoney;
	}
}
