/*
 * Holds a gift image, name and count, with the count stored as text.
 */
package com.zaltatro.dto.sing.gift;

public class PlayerSendGift {
	private String img;
	private String name;
	private String num;

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}
}
