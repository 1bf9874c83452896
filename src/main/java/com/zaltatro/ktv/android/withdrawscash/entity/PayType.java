package com.zaltatro.ktv.android.withdrawscash.entity;

/**
 * Where a withdrawal is paid to, as the server numbers it; the same values as
 * {@link com.zaltatro.ktv.android.withdrawscash.model.PayType}.
 */
public enum PayType {
	PAY_TYPE_ALIPAY(com.zaltatro.ktv.android.withdrawscash.model.PayType.PAY_TYPE_ALIPAY.getValue()),
	PAY_TYPE_BANK(com.zaltatro.ktv.android.withdrawscash.model.PayType.PAY_TYPE_BANK.getValue());

	private final int value;

	PayType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
