/*
 * Read-only reply: an int success code and a message string.
 */
package com.zaltatro.dto.sing.match;

public class ThankForJudge {
	private int isSuccess;
	private String msg;

	public int getIsSuccess() {
		return isSuccess;
	}

	public String getMsg() {
		return msg;
	}
}
