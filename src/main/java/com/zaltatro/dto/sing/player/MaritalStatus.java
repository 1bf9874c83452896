package com.zaltatro.dto.sing.player;

/**
 * 婚恋状态
 */
public interface MaritalStatus {

	/** 保密*/
	public static final int SECRET = 0;
	/** 单身 */
	public static final int SINGLE = 1;
	/** 恋爱中*/
	public static final int INLOVE = 2;
	/** 已婚*/
	public static final int MARRIED = 3;
	
	
}
