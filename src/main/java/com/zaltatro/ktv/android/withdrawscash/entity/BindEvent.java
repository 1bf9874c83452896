package com.zaltatro.ktv.android.withdrawscash.entity;

/**
 * A withdrawal account was bound: type 1 a bank card, 2 an Alipay account.
 */
public class BindEvent {
	public final int type;

	public BindEvent(int type) {
		this.type = type;
	}
}
