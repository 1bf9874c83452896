/*
 * Holds one long balance, totalKb, which defaults to 0 until set.
 */
package com.zaltatro.dto.sing.gift;

/**我的播币
 */
public class MyProperty {
	private long totalKb;

	public long getTotalKb() {
		return totalKb;
	}

	public void setTotalKb(long totalKb) {
		this.totalKb = totalKb;
	}
	
	
}
