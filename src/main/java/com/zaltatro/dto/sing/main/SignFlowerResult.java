/*
 * Read-only result code, sign day, and num and tomorrowNum counts; it mirrors FreeFlowerEntity
 * without the signed flag.
 */
package com.zaltatro.dto.sing.main;

public class SignFlowerResult {
	private int num;
	private int result;
	private int signDay;
	private int tomorrowNum;

	public int getNum() {
		return num;
	}

	public int getResult() {
		return result;
	}

	public int getSignDay() {
		return signDay;
	}

	public int getTomorrowNum() {
		return tomorrowNum;
	}
}
