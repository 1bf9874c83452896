package com.zaltatro.ktv.framework.common.entity;

public class Interval {
	public long startMs;
	private long endMs;

	public long getEndMs() {
		return endMs;
	}

	public void setEndMs(long endMs) {
		this.endMs = endMs;
	}

	public long getStartMs() {
		return startMs;
	}

	public void setStartMs(long startMs) {
		this.startMs = startMs;
	}
}
