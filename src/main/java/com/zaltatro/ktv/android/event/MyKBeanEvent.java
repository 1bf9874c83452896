/*
 * Pairs a success flag with a long value, set together by the two-argument constructor or left
 * false and 0.
 */
package com.zaltatro.ktv.android.event;

public class MyKBeanEvent {
	public boolean success;
	public long value;

	public MyKBeanEvent() {
	}

	public MyKBeanEvent(boolean success, long value) {
		this.success = success;
		this.value = value;
	}

	public boolean isSuccess() {
		return success;
	}

	public long getValue() {
		return value;
	}
}
