package com.zaltatro.ktv.android.withdrawscash.event;

/**
 * The bank picked in the bank list (name and icon), or a branch of it (name and code).
 */
public class BankSelectEvent {
	public final String bankName;
	public final String bankIcon;
	public final String branchName;
	public final String bankCode;

	public BankSelectEvent(String bankName, String bankIcon) {
		this(bankName, bankIcon, null, null);
	}

	public BankSelectEvent(String bankName, String bankIcon, String branchName, String bankCode) {
		this.bankName = bankName;
		this.bankIcon = bankIcon;
		this.branchName = branchName;
		this.bankCode = bankCode;
	}
}
