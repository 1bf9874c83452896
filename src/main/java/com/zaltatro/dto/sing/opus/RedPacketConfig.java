/*
 * Pairs an activityH5 string with an int status, both read-only.
 */
package com.zaltatro.dto.sing.opus;

public class RedPacketConfig {
	private String activityH5;
	private int status;

	public String getActivityH5() {
		return activityH5;
	}

	public int getStatus() {
		return status;
	}
}
