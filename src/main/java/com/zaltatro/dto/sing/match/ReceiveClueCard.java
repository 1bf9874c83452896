package com.zaltatro.dto.sing.match;

public class ReceiveClueCard {
	private ClueKcard clueCard;
	private String code;
	private String msg;

	public ClueKcard getClueCard() {
		return clueCard;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
