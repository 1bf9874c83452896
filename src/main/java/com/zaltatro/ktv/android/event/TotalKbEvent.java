/*
 * Carries one totalKb amount, which is 0 with the no-arg constructor.
 */
package com.zaltatro.ktv.android.event;

public class TotalKbEvent {
	public long totalKb;

	public TotalKbEvent() {
	}

	public TotalKbEvent(long totalKb) {
		this.totalKb = totalKb;
	}

	public long getTotalKb() {
		return totalKb;
	}
}
