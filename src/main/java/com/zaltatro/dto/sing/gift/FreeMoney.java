/*
 * Describes an offer entry by title, description, an int action type and status, and a giveKB
 * amount held as text.
 */
package com.zaltatro.dto.sing.gift;

public class FreeMoney {
	private int actionType;
	private String describe;
	private String giveKB;
	private int status;
	private String title;

	public int getActionType() {
		return actionType;
	}

	public String getDescribe() {
		return describe;
	}

	public String getGiveKB() {
		return giveKB;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}
}
