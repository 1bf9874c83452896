package com.zaltatro.ktv.android.withdrawscash.event;

/**
 * A withdrawal account was unbound: type 1 the Alipay account, 2 the bank card.
 */
public class UnbindEvent extends com.zaltatro.ktv.android.withdrawscash.entity.UnbindEvent {

	public UnbindEvent(int type) {
		super(type);
	}
}
