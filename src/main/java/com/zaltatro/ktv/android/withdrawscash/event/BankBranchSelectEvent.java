package com.zaltatro.ktv.android.withdrawscash.event;

/**
 * The bank branch picked for a bank card (its address).
 */
public class BankBranchSelectEvent {
	public final String address;

	public BankBranchSelectEvent(String address) {
		this.address = address;
	}
}
