package com.zaltatro.ktv.android.withdrawscash.model;

/**
 * Where a withdrawal is paid to, as the server numbers it (0: not chosen yet).
 */
public enum PayType {
	PAY_TYPE_ALIPAY(1),
	PAY_TYPE_BANK(2);

	private final int value;

	PayType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
