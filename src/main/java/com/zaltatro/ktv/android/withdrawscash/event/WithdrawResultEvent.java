package com.zaltatro.ktv.android.withdrawscash.event;

/**
 * The end of a payment started from a withdraw page: whether it was paid, its amount and the message shown.
 */
public class WithdrawResultEvent {
	public final boolean success;
	public final long amount;
	public final String message;

	public WithdrawResultEvent(boolean success, long amount, String message) {
		this.success = success;
		this.amount = amount;
		this.message = message;
	}
}
