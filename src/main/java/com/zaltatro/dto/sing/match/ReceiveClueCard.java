/*
 * Read-only reply with a code, a message and the received ClueKcard, which stays null unless
 * filled.
 */
package com.zaltatro.dto.sing.match;

public class ReceiveClueCard {
	private ClueKcard clueCard;
	private int code;
	private String msg;

	public ClueKcard getClueCard() {
		return clueCard;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
