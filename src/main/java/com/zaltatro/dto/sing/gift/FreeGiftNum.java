/*
 * Pairs a gift id with an int count num, both exposed only through getters.
 */
package com.zaltatro.dto.sing.gift;

public class FreeGiftNum {
	private int giftId;
	private int num;

	public int getGiftId() {
		return giftId;
	}

	public int getNum() {
		return num;
	}
}
