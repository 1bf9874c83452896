package com.zaltatro.ktv.android.withdrawscash.entity;

/**
 * A withdrawal account was unbound: type 1 the Alipay account, 2 the bank card.
 */
public class UnbindEvent {
	public final int type;

	public UnbindEvent(int type) {
		this.type = type;
	}
}
