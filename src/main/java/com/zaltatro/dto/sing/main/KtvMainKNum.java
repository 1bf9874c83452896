package com.zaltatro.dto.sing.main;

public class KtvMainKNum {
	private String createTime;

	public String getCreateTime() {
		return createTime;
	}
}
