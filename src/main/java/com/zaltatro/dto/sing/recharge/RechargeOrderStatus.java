/*
 * Pairs a message description with an int status, both read-only.
 */
package com.zaltatro.dto.sing.recharge;

public class RechargeOrderStatus {
	private String msgDesc;
	private int status;

	public String getMsgDesc() {
		return msgDesc;
	}

	public int getStatus() {
		return status;
	}
}
