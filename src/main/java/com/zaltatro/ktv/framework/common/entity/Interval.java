/*
 * Mutable start and end pair in milliseconds; nothing checks that startMs is not after endMs.
 */
package com.zaltatro.ktv.framework.common.entity;

/**
 * A time range in milliseconds.
 */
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
