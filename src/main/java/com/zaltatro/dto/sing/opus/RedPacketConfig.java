package com.zaltatro.dto.sing.opus;

public class RedPacketConfig {
	private int activityH5;
	private int status;

	public int getActivityH5() {
		return activityH5;
	}

	public int getStatus() {
		return status;
	}
}
