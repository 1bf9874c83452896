/*
 * Pairs an order id with a param string, both read-only through getters.
 */
package com.zaltatro.dto.sing.recharge;

public class RechargeInfo {
	private String orderId;
	private String param;

	public String getOrderId() {
		return orderId;
	}

	public String getParam() {
		return param;
	}
}
