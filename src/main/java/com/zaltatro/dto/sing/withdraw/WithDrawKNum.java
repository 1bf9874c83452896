/*
 * Carries a createTime string and two integers, kNum and type; the getter for kNum is named
 * getkNum.
 */
package com.zaltatro.dto.sing.withdraw;

public class WithDrawKNum {
	private String createTime;
	private int kNum;
	private int type;

	public String getCreateTime() {
		return createTime;
	}

	public int getkNum() {
		return kNum;
	}

	public int getType() {
		return type;
	}
}
