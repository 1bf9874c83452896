/*
 * Shared int constants 1, 2 and 3, implicitly public static final, classifying account changes.
 */
package com.zaltatro.dto.sing.friend;

public interface ChangeType {
	/**
	 * token过期
	 */
	int TOKEN_DELAY = 1;
	/**
	 * uid已经改变
	 */
	int UID_CHANGE = 2;
	/**
	 * 删除用户
	 */
	int UID_DELETE = 3;
}
