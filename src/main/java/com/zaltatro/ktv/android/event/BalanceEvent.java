/*
 * Carries one totalKb amount, which is 0 when built with the no-arg constructor.
 */
package com.zaltatro.ktv.android.event;

public class BalanceEvent {
	public long totalKb;

	public BalanceEvent() {
	}

	public BalanceEvent(long totalKb) {
		this.totalKb = totalKb;
	}

	public long getTotalKb() {
		return totalKb;
	}
}
