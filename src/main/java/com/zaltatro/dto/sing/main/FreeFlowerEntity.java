/*
 * Holds a result code, a sign day, num and tomorrowNum counts and a signed flag. num and
 * tomorrowNum can only be written and signed can only be read, so within this class signed stays
 * false.
 */
package com.zaltatro.dto.sing.main;

public class FreeFlowerEntity {
	private int num;
	private int result;
	private int signDay;
	private boolean signed;
	private int tomorrowNum;

	public void setNum(int num) {
		this.num = num;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getSignDay() {
		return signDay;
	}

	public void setSignDay(int signDay) {
		this.signDay = signDay;
	}

	public boolean isSigned() {
		return signed;
	}

	public void setTomorrowNum(int tomorrowNum) {
		this.tomorrowNum = tomorrowNum;
	}
}
