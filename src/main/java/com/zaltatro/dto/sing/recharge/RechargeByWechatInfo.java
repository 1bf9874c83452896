/*
 * Pairs an order id with a params string, both read-only through getters.
 */
package com.zaltatro.dto.sing.recharge;

public class RechargeByWechatInfo {
	private String orderId;
	private String params;

	public String getOrderId() {
		return orderId;
	}

	public String getParams() {
		return params;
	}
}
