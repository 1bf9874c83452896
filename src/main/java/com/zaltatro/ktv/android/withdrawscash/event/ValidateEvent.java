package com.zaltatro.ktv.android.withdrawscash.event;

/**
 * The user passed the check before unbinding an account: type 1 the Alipay account, 2 the bank card.
 */
public class ValidateEvent {
	public final int type;

	public ValidateEvent(int type) {
		this.type = type;
	}
}
