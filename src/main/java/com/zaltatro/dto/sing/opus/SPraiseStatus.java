/*
 * Holds a single praise flag, read through isPraise.
 */
package com.zaltatro.dto.sing.opus;

public class SPraiseStatus {
	private boolean isPraise;

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}
}
