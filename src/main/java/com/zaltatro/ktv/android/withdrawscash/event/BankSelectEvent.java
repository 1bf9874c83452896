package com.zaltatro.ktv.android.withdrawscash.event;

/**
 * The bank picked in the bank list (name and icon), or a branch of it (name and code); the card
 * step hears it as the BankInfoEvent it is.
 */
public class BankSelectEvent extends BankInfoEvent {
	public final String branchName;
	public final String bankCode;

	public BankSelectEvent(String bankName, String bankIcon) {
		this(bankName, bankIcon, null, null);
	}

	public BankSelectEvent(String bankName, String bankIcon, String branchName, String bankCode) {
		super(bankName, bankIcon);
		this.branchName = branchName;
		this.bankCode = bankCode;
	}
}
