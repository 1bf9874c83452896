package com.zaltatro.ktv.android.withdrawscash.event;

/**
 * The bound mobile phone was confirmed for a withdrawal step (1 or 2).
 */
public class WithdrawEvent {
	public final int type;

	public WithdrawEvent(int type) {
		this.type = type;
	}
}
