/*
 * Read-only pair: a creation time kept as text and an int kNum.
 */
package com.zaltatro.dto.sing.main;

public class KtvMainKNum {
	private String createTime;
	private int kNum;

	public String getCreateTime() {
		return createTime;
	}

	public int getkNum() {
		return kNum;
	}
}
