package com.zaltatro.ktv.android.withdrawscash.event;

/**
 * The end of a recharge: whether it was paid, where it was started and the message shown.
 */
public class RechargeResultEvent {
	public final boolean success;
	public final int source;
	public final String message;

	public RechargeResultEvent(boolean success, int source, String message) {
		this.success = success;
		this.source = source;
		this.message = message;
	}
}
