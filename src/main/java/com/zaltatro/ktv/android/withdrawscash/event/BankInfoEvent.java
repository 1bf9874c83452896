package com.zaltatro.ktv.android.withdrawscash.event;

/**
 * The bank of a card number: its name and icon.
 */
public class BankInfoEvent {
	public final String bankName;
	public final String bankIconUrl;

	public BankInfoEvent(String bankName, String bankIconUrl) {
		this.bankName = bankName;
		this.bankIconUrl = bankIconUrl;
	}
}
